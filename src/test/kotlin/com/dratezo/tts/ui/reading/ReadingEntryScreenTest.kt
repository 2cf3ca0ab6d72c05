/*
 * Robolectric Compose test of the read-aloud entry screen. A clone voice is seeded for the
 * signed-in user, and the test picks an emotion and then that voice. It checks the shared
 * ReadingSessionManager config and the copied import URL. It also checks that tapping start
 * launches the reading foreground service.
 */
package com.dratezo.tts.ui.reading

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.service.reading.ReadingForegroundService
import com.dratezo.tts.service.reading.ReadingSessionManager
import com.dratezo.tts.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.CloneVoiceEntry
import stubserver.clone

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1000dp")
class ReadingEntryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server

    @Test fun picksVoiceAndEmotionCopiesUrlAndStartsService() {
        val user = server.createUser("listen@example.com", "listen", "pw123456")
        // A clone voice owned by this user, so the voice picker lists it under the name 听书声.
        server.clone.voices += CloneVoiceEntry("clone_listen01", user.id, "听书声", "mimo-v2.5", "m2", "")
        ApiClient.setToken(server.issueToken(user))
        rule.setContent { ReadingEntryScreen() }

        // The emotion is picked before any voice is chosen, and must still end up in the session
        // config.
        rule.onNodeWithText("开心").performClick()
        rule.onNodeWithText("未选择音色").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("听书声", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("听书声", substring = true).performClick()
        // The picked voice and the emotion, stored as the instruction text, both land in the
        // shared config.
        assertEquals("clone_listen01", ReadingSessionManager.config.voiceId)
        assertEquals("开心", ReadingSessionManager.config.instruction)

        rule.onNodeWithText("复制导入配置").performClick()
        val clip = (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The copied config is a URL on the loopback address, port 8123, with the text as a query
        // parameter.
        assertTrue(clip!!.getItemAt(0).text.startsWith("http://127.0.0.1:8123/tts?text="))

        rule.onNodeWithText("开启听书服务").performClick()
        // Robolectric records started services; the next one must be ReadingForegroundService.
        val started = shadowOf(rule.activity.application).nextStartedService
        assertEquals(ReadingForegroundService::class.java.name, started.component!!.className)
    }
}
