/*
 * Seeds two audit records in the "review" state for a new user, one confirmed as a violation and
 * one marked a false positive from the screen's sampling queue. The list order is not assumed, so
 * the test only checks that the two verdicts end up one of each.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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
class AdminAuditTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun queueMarksConfirmedAndFalsePositive() {
        val u = server.createUser("aud${server.nextId()}@test.local", "送审${server.nextId()}", "pw")
        // The text includes the user's id, so waitForText matches only this run's record. An empty
        // verdict means the record has not been judged.
        val a = AdminState.AuditRec(server.nextId(), "tts", u.id, "10.0.0.1", "违规文本${u.id}", "违规", "review").also { server.adminState.audit[it.id] = it }
        val b = AdminState.AuditRec(server.nextId(), "moment", u.id, "10.0.0.1", "正常文本${u.id}", "正常", "review").also { server.adminState.audit[it.id] = it }
        rule.openAdmin(server, 14)
        rule.click("抽审队列")
        rule.waitForText(a.text)
        rule.click("确认")
        // Either record may be listed first, so either one being confirmed counts.
        rule.waitServer(server) { a.verdict == "confirmed" || b.verdict == "confirmed" }
        // Waits until only one confirm button is left. This means the judged row is gone and the
        // next click on the false-positive button reaches the other record.
        rule.waitUntil(5000) { rule.onAllNodesWithText("确认").fetchSemanticsNodes().size == 1 }
        rule.click("误报")
        rule.waitServer(server) { a.verdict.isNotEmpty() && b.verdict.isNotEmpty() }
        // Comparing as sets accepts both orders, for example a confirmed and b false_positive, or
        // the reverse.
        assertTrue(setOf(a.verdict, b.verdict) == setOf("confirmed", "false_positive"))
    }
}
