/*
 * Creates share applications for a new owner's clone voices, approves one and rejects another from
 * the share review tab. Approval must publish the voice to the square, and each decision must
 * change the application's status.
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
class AdminShareReviewTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun approvePublishesAndRejectCloses() {
        val owner = server.createUser("owner${server.nextId()}@test.local", "主播${server.nextId()}", "pw")
        // Each application gets new ids from the server, so repeated calls never collide.
        fun apply(name: String, desc: String) = ShareApplicationEntry(server.nextId(), owner.id, owner.username, "cv_${server.nextId()}",
            name, desc, "", "qwen-vc").also { server.clone.applications += it }
        val a = apply("温柔女声", "睡前故事")
        rule.openAdmin(server, 9)
        rule.click("通过")
        rule.waitServer(server) { a.status == "approved" }
        // Approving publishes the voice on the square under the same name and owner.
        assertTrue(server.square.voices.values.any { it.name == "温柔女声" && it.ownerId == owner.id })
        // Once approved, the application drops out of the default pending list.
        rule.waitGone("睡前故事")
        val b = apply("低沉男声", "新闻播报")
        // b was added after the screen loaded, so switching to the all filter reloads the list and
        // shows it.
        rule.click("全部")
        rule.waitForText("新闻播报")
        rule.click("拒绝")
        rule.waitServer(server) { b.status == "rejected" }
    }
}
