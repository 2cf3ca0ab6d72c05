/*
 * Creates, edits and deletes an announcement on the admin screen, checking the stub server's
 * adminState.announcements after each step and finally that the title leaves the screen.
 */
package com.dratezo.tts.ui.admin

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
import stubserver.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminAnnouncementsTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun createEditDelete() {
        rule.openAdmin(server, 1)
        rule.click("新建公告")
        rule.onNodeWithText("标题").performTextInput("停服通知")
        rule.onNodeWithText("内容（选中文字后点工具栏设置格式）").performTextInput("今晚维护")
        rule.click("保存")
        rule.waitForText("停服通知")
        // single fails if zero or several announcements carry this title, so the title must be
        // unique on the shared server.
        val a = server.adminState.announcements.values.single { it.title == "停服通知" }
        assertEquals("今晚维护", a.content)
        // Clicks the first node labelled "Edit". The later check reads a.title on the same object,
        // so the server must update the stored record in place.
        rule.click("Edit")
        rule.onNodeWithText("标题").performTextReplacement("维护通知")
        rule.click("保存")
        rule.waitServer(server) { a.title == "维护通知" }
        rule.click("Delete")
        // Deletion must remove the entry from the map by id, not just mark it.
        rule.waitServer(server) { a.id !in server.adminState.announcements }
        rule.waitGone("维护通知")
    }
}
