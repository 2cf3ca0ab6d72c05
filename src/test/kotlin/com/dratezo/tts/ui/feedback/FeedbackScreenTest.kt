/*
 * Robolectric Compose tests of the feedback screen on the stub server. Each test creates one user,
 * seeds tickets or replies in server.account where it needs them, signs in and opens the screen.
 * The tests cover submitting a ticket, reading a thread and replying to it, and recovering when a
 * listed ticket has vanished from the server. Assertions check both the visible text and the
 * server's stored rows.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.FeedbackReplyRow
import stubserver.FeedbackTicketRow
import stubserver.User
import stubserver.account

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp")
class FeedbackScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.use()
    /**
     * Created with the test instance, so each test has its own user; the nextId() calls keep the
     * email and name apart from other users.
     */
    private val me: User = server.createUser("fb${server.nextId()}@t.cn", "反馈者${server.nextId()}", "secret1")

    /**
     * Signs in before composing, so the screen's first load is made as this user.
     */
    private fun open() {
        signIn(me)
        rule.setContent { FeedbackScreen() }
    }

    /**
     * A getter, so each use looks the node up again; it is the clickable node with this text.
     */
    private val submit get() = rule.onNode(hasText("提交反馈") and hasClickAction())

    @Test fun submitRefusesEmptyContentThenListsTheTicket() {
        open()
        rule.waitForText("暂无反馈")
        rule.onNode(hasText("标题（2-100 字）") and hasSetTextAction()).performTextReplacement("[安卓app] 闪退")
        // A title within its 2–100 length is not enough: with the content still empty, submit
        // stays disabled.
        submit.assertIsNotEnabled()
        // These 9 characters fall within the 5–2000 the label names, which lets the submit go
        // through.
        rule.onNode(hasText("反馈内容（5-2000 字）") and hasSetTextAction()).performTextInput("打开历史记录就闪退")
        submit.performClick()
        rule.waitForText("工单已提交，我们会尽快处理")
        rule.waitForText("[安卓app] 闪退")
        // single also proves that exactly one ticket was stored for this user, with the typed
        // content.
        assertEquals("打开历史记录就闪退", server.account.tickets.values.single { it.userId == me.id }.content)
    }

    @Test fun ticketDetailAndReply() {
        val t = FeedbackTicketRow(server.nextId(), me.id, "[安卓app] 音色", "克隆音色一直排队").also { server.account.tickets[it.id] = it }
        // A reply with sender admin, seeded before the screen opens, so the ticket's thread must
        // show it.
        server.account.replies += FeedbackReplyRow(server.nextId(), t.id, "admin", "已加急处理")
        open()
        rule.waitForText("[安卓app] 音色")
        rule.onNodeWithText("[安卓app] 音色").performClick()
        rule.waitForText("已加急处理")
        rule.onNode(hasText("输入回复内容") and hasSetTextAction()).performTextInput("谢谢，已经好了")
        rule.onNodeWithText("发送").performClick()
        rule.waitForText("谢谢，已经好了")
        // The typed reply is stored once, with the sender type user.
        assertEquals(listOf("user"), server.account.replies.filter { it.ticketId == t.id && it.message == "谢谢，已经好了" }.map { it.senderType })
    }

    @Test fun aTicketThatFailsToOpenKeepsTheList() {
        val gone = FeedbackTicketRow(server.nextId(), me.id, "[安卓app] 已撤回", "撤回的工单").also { server.account.tickets[it.id] = it }
        FeedbackTicketRow(server.nextId(), me.id, "[安卓app] 还在", "还在的工单").also { server.account.tickets[it.id] = it }
        open()
        rule.waitForText("[安卓app] 已撤回")
        // Removed under the server lock after the list has shown it, so the row stays on screen
        // but opening it fails.
        synchronized(server) { server.account.tickets.remove(gone.id) }
        rule.onNodeWithText("[安卓app] 已撤回").performClick()
        rule.waitForText("工单不存在")
        // After the failure the list is still usable: the other ticket opens to its detail, which
        // offers 返回列表.
        rule.onNodeWithText("[安卓app] 还在").performClick()
        rule.waitForText("返回列表")
    }
}
