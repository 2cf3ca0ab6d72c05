/*
 * Drives the share panel for a signed-in user from a known audio payload through making a
 * postcard. It checks that a short link becomes copyable and that the video save writes the
 * audio's bytes into a media row. It also checks that the copied link's code names a gift the
 * server holds. The content resolver stream is registered before the panel is composed, so the
 * save has somewhere to write from its first attempt.
 */
package com.dratezo.tts.ui.share

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.square

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [AnyThreadToast::class])
class SoundSharePanelTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()

    @Test fun postcardMakesAShortLinkThatCanBeCopiedAndSavesTheVideo() {
        // Email and name each take their own nextId, so every run makes a distinct user.
        signIn(server.createUser("s${server.nextId()}@t.cn", "s${server.nextId()}", "secret1"))
        // The payload is plain ASCII, so the saved stream can later be compared to it as a string,
        // while the panel only ever receives the Base64 form.
        val audio = Base64.encodeToString("RIFF-voice-bytes".toByteArray(), Base64.NO_WRAP)
        // The JVM doesn't open java.io to Robolectric's own stream for a MediaStore row: hand it one.
        val saved = ByteArrayOutputStream()
        // Any write to exactly this URI lands in saved, and the equality check below passes only
        // if the panel's save targets it.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver)
            .registerOutputStream(Uri.parse("content://media/external/video/media/1"), saved)
        rule.setContent { SoundSharePanel(audioBase64 = audio, voiceName = "晓晓", onDismiss = {}) }
        // Matching on the click action as well picks the button itself rather than another node
        // showing the same text; onNode fails if more than one node matches.
        rule.onNode(hasText("生成声音明信片") and hasClickAction()).performClick()
        // The copy button turning enabled is the sign that the short link exists; the wait gives
        // up after ten seconds.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("复制短链") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The video made from the audio (media/audio-to-video) is saved after the link.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到 /Pictures/") == true }
        // The saved video body is expected to equal the decoded input bytes exactly.
        assertEquals("RIFF-voice-bytes", saved.toString())
        rule.onNodeWithText("复制短链").performClick()
        val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!.primaryClip
        // The gift code is whatever follows the last "/g/" in the copied text, so a link ending in
        // /g/abc gives abc.
        val code = clip!!.getItemAt(0).text.toString().substringAfterLast("/g/")
        assertEquals(true, code in server.square.gifts)
    }
}
