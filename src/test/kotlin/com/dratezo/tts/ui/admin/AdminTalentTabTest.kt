/*
 * Files two talent applications from new users, approves one, rejects the other and then revokes
 * the approved talent. The list order is not assumed, so the test works out afterwards which
 * application was approved.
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
class AdminTalentTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    // Each call creates its own user, so the two applications belong to different people.
    private fun apply(reason: String): SquareState.TalentApp {
        val u = server.createUser("talent${server.nextId()}@test.local", "达人${server.nextId()}", "pw")
        return SquareState.TalentApp(server.nextId(), u.id, reason).also { server.square.talentApps += it }
    }

    @Test fun approveRejectRevoke() {
        val a = apply("配音十年"); val b = apply("声音好听")
        rule.openAdmin(server, 8)
        rule.waitForText("配音十年")
        rule.click("通过")
        // The approve button acts on whichever application is listed first, so either one may come
        // out approved.
        rule.waitServer(server) { a.status == "approved" || b.status == "approved" }
        val approved = if (a.status == "approved") a else b
        // Identity (===) picks the other record, because two applications could compare equal by
        // value.
        val other = if (approved === a) b else a
        rule.waitGone(approved.reason)
        rule.click("拒绝")
        rule.waitServer(server) { other.status == "rejected" }
        rule.waitGone(other.reason)
        // Revoking is done from the all filter, because the approved application has left the
        // pending list.
        rule.click("全部")
        rule.click("撤销达人")
        // Revoking removes the user from the set of talents.
        rule.waitServer(server) { approved.userId !in server.square.talents }
    }
}
