package com.dratezo.tts.service.reading

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.CloneVoiceEntry
import stubserver.clone
import stubserver.speech

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadingForegroundServiceTest {
    private val server = StubBackend.server

    private fun get(path: String): HttpURLConnection =
        (URL("http://127.0.0.1:8123$path").openConnection() as HttpURLConnection).apply { readTimeout = 60_000 }

    @Test fun servesCloneVoiceAudioOverLocalHttp() {
        val user = server.createUser("reader@example.com", "reader", "pw123456", points = 50)
        val voice = CloneVoiceEntry("clone_reader", user.id, "朗读声", "mimo-v2.5", "f2", "")
        server.clone.voices += voice
        ApiClient.setToken(server.issueToken(user))
        ReadingSessionManager.updateConfig(voiceId = voice.id, speed = 1.2f)

        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val service = Robolectric.buildService(ReadingForegroundService::class.java,
            Intent(ctx, ReadingForegroundService::class.java)).create().startCommand(0, 1)
        try {
            assertTrue(ReadingForegroundService.isRunning)
            assertTrue(get("/health").inputStream.reader().readText().contains("\"voiceId\":\"clone_reader\""))

            val conn = get("/tts?text=" + URLEncoder.encode("第一章 开始", "UTF-8"))
            assertEquals("audio/wav", conn.contentType)
            assertEquals("RIFF", String(conn.inputStream.readBytes().copyOf(4)))
            assertTrue(server.speech.history.any { it.voiceId == voice.id && it.text == "第一章 开始" })

            // Without a voice chosen the service answers with an error instead of audio.
            ReadingSessionManager.reset()
            assertTrue(get("/tts?text=abc").inputStream.reader().readText().contains("error"))
        } finally {
            service.destroy()
        }
        assertFalse(ReadingForegroundService.isRunning)
    }
}
