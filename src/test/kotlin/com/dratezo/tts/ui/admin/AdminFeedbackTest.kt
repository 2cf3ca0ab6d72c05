/*
 * Seeds a feedback ticket and a plain feedback message, then replies to the ticket and closes it
 * from the admin screen. It checks that the reply is stored, that a notification reaches the
 * ticket owner, and that the ticket ends up closed.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.coroutines.test.StandardTestDispatcher
import stubserver.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminFeedbackTest {
    // A standard test dispatcher queues coroutine work for the main thread, so screen state
    // updated after a request does not run on the worker that served it.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = testServer

    @Test fun ticketReplyThenClose() {
        val u = server.createUser("fb${server.nextId()}@test.local", "反馈人${server.nextId()}", "pw")
        val t = FeedbackTicketRow(server.nextId(), u.id, "无法合成", "点了没反应").also { server.account.tickets[it.id] = it }
        server.account.feedback += mapOf("id" to server.nextId(), "user_id" to u.id, "content" to "声音卡顿")
        rule.openAdmin(server, 4)
        rule.waitForText("声音卡顿")
        // openAdmin set the tab target before composing. Reading -1 now shows that the screen
        // consumed the target once it opened.
        assertEquals(-1, AdminTarget.get())
        rule.click("无法合成 · 处理中")
        rule.waitForText("输入回复内容")
        rule.onNodeWithText("输入回复内容").performTextInput("已修复")
        rule.click("发送")
        // The reply must be saved against this ticket with the typed message.
        rule.waitServer(server) { server.account.replies.any { it.ticketId == t.id && it.message == "已修复" } }
        // Sending a reply must also notify the ticket owner with the same text.
        assertTrue(server.social.notifs.any { it.userId == u.id && it.content == "已修复" })
        rule.click("关闭工单")
        // Closing changes the ticket's status in place, and the screen then shows the resolved
        // notice.
        rule.waitServer(server) { t.status == "closed" }
        rule.waitForText("该工单已解决。")
    }
}
