/*
 * Robolectric Compose test of the synthesis history screen. One history entry is seeded on the
 * stub server for a user whose token the API client holds. The screen must list the entry and
 * rename its voice through a dialog. Playing it must send its audio URL to an activity.
 */
package com.dratezo.tts.ui.history

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.HistoryEntry
import stubserver.speech

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HistoryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server

    /**
     * Local wait helper: up to 10 seconds for any node showing exactly this text.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun listsRenamesAndPlaysHistory() {
        val user = server.createUser("history@example.com", "history", "pw123456")
        // The audio URL is built on the stub server's base URL, so it is the exact string expected
        // in the play intent.
        val entry = HistoryEntry(server.nextId(), user.id, "你好世界", "zh-CN-XiaoxiaoNeural", "晓晓", server.baseUrl + "api/media/x.wav")
        server.speech.history += entry
        ApiClient.setToken(server.issueToken(user))
        rule.setContent { HistoryScreen() }
        waitForText("你好世界")

        rule.onNodeWithText("重命名").performClick()
        // Replaces the dialog field's text, the entry's voice name, with the new name.
        rule.onNode(hasSetTextAction()).performTextReplacement("我的晓晓")
        rule.onNodeWithText("确认").performClick()
        // The rename must reach the server's entry object, which is polled directly.
        rule.waitUntil(10_000) { entry.voiceName == "我的晓晓" }

        rule.onNodeWithText("播放").performClick()
        // Play starts an activity whose data is the audio URL; Robolectric records the intent
        // instead of launching anything.
        assertEquals(entry.audioUrl, shadowOf(rule.activity).nextStartedActivity.data.toString())
    }
}
