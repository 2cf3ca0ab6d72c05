/*
 * Checks the speech-to-text screen against StubBackend.server. A user's token is set on ApiClient
 * directly, and a WAV made by speak is picked through the screen's file chooser. The audio is then
 * transcribed, copied and sent on to the translate page.
 */
package com.dratezo.tts.ui.stt

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.speak

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class STTScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server

    /**
     * Matches by substring, with a 20 s limit.
     */
    private fun waitForText(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun picksAudioTranscribesAndCopiesText() {
        ApiClient.setToken(server.issueToken(server.createUser("stt@example.com", "stt", "pw123456")))
        // The file is placed in the activity's cache dir so that a file Uri to it can be returned
        // as the picked audio.
        val wav = File(rule.activity.cacheDir, "sample.wav").apply { writeBytes(speak("你好", "cmn")) }
        rule.setContent { STTScreen() }

        rule.onNodeWithText("上传音频").performClick()
        val shadow = shadowOf(rule.activity)
        // Answers the activity that the upload tap started for a result, handing back RESULT_OK
        // with the WAV's Uri as data. 点击重新选择 then shows that a file is chosen.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(wav)))
        waitForText("点击重新选择")
        rule.onNodeWithText("开始转写").performClick()
        waitForText("语音转文字替身")

        rule.onNodeWithContentDescription("复制").performClick()
        val clip = (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The clip only has to contain the transcript text, not equal it exactly.
        assertTrue(clip!!.getItemAt(0).text.contains("语音转文字替身"))

        // The transcript opens in the translate page.
        rule.onNodeWithText("翻译").performClick()
        waitForText("文本翻译")
    }
}
