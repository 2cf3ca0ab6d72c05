package com.dratezo.tts.ui.share

import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.square

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SoundSharePanelTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()

    @Test fun postcardMakesAShortLinkThatCanBeCopied() {
        signIn(server.createUser("s${server.nextId()}@t.cn", "s${server.nextId()}", "secret1"))
        val audio = Base64.encodeToString("RIFF-voice-bytes".toByteArray(), Base64.NO_WRAP)
        rule.setContent { SoundSharePanel(audioBase64 = audio, voiceName = "晓晓", onDismiss = {}) }
        rule.onNode(hasText("生成声音明信片") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("复制短链") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("复制短链").performClick()
        val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!.primaryClip
        val code = clip!!.getItemAt(0).text.toString().substringAfterLast("/g/")
        assertEquals(true, code in server.square.gifts)
    }
}
