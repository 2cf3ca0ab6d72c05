/*
 * Runs the reading foreground service under Robolectric against the shared stub backend and checks
 * that it serves synthesized speech from a local HTTP endpoint. Each test signs in a new user with
 * ApiClient.setToken, adds a clone voice for that user to the stub server and writes the voice
 * into ReadingSessionManager. It does all of this before the service is created, so the service's
 * calls to the stub carry that voice. Requests reach the service over plain HttpURLConnection, and
 * the stub's speech history shows what was actually synthesized. Each test destroys its service in
 * a finally block, so a failed assertion does not leave it running.
 */
package com.dratezo.tts.service.reading

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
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
    /**
     * This server is shared by every test in the same sandbox, so users and voices persist between
     * tests. Each test therefore gives its user and voice their own email and id.
     */
    private val server = StubBackend.server

    /**
     * Targets the fixed loopback port the service listens on. The 60 s read timeout leaves room
     * for the service to get audio from the stub before it answers.
     */
    private fun get(path: String): HttpURLConnection =
        (URL("http://127.0.0.1:8123$path").openConnection() as HttpURLConnection).apply { readTimeout = 60_000 }

    @Test fun servesCloneVoiceAudioOverLocalHttp() {
        val user = server.createUser("reader@example.com", "reader", "pw123456", points = 50)
        val voice = CloneVoiceEntry("clone_reader", user.id, "朗读声", "mimo-v2.5", "f2", "")
        server.clone.voices += voice
        ApiClient.setToken(server.issueToken(user))
        // The config must be in place before the service starts, because /health below is expected
        // to report this voiceId.
        ReadingSessionManager.updateConfig(voiceId = voice.id, speed = 1.2f)

        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val service = Robolectric.buildService(ReadingForegroundService::class.java,
            Intent(ctx, ReadingForegroundService::class.java)).create().startCommand(0, 1)
        try {
            assertTrue(ReadingForegroundService.isRunning)
            assertTrue(get("/health").inputStream.reader().readText().contains("\"voiceId\":\"clone_reader\""))

            val conn = get("/tts?text=" + URLEncoder.encode("第一章 开始", "UTF-8"))
            assertEquals("audio/wav", conn.contentType)
            // A WAV body begins with the four bytes "RIFF". copyOf(4) takes just those bytes from
            // the response.
            assertEquals("RIFF", String(conn.inputStream.readBytes().copyOf(4)))
            // Proves the request reached the stub with the configured voice and the exact decoded
            // text, not only that some audio came back.
            assertTrue(server.speech.history.any { it.voiceId == voice.id && it.text == "第一章 开始" })

            // Without a voice chosen the service answers with an error instead of audio.
            ReadingSessionManager.reset()
            assertTrue(get("/tts?text=abc").inputStream.reader().readText().contains("error"))
        } finally {
            service.destroy()
        }
        // Destroying the service must clear the running flag that was true while it was up.
        assertFalse(ReadingForegroundService.isRunning)
    }

    @Test fun readsTextOver120CharsWhole() {
        val user = server.createUser("longreader@example.com", "longreader", "pw123456", points = 50)
        val voice = CloneVoiceEntry("clone_long", user.id, "长文声", "mimo-v2.5", "f2", "")
        server.clone.voices += voice
        ApiClient.setToken(server.issueToken(user))
        ReadingSessionManager.updateConfig(voiceId = voice.id)
        val sentences = listOf(
            "第一章 夜色渐深，城里的灯一盏接一盏地亮了起来，街上的行人也慢慢多了起来。",
            "小贩们推着车子沿街叫卖，热腾腾的包子和馄饨香气飘满了整条长街。",
            "老李站在茶馆门口，望着远处的钟楼，心里默默盘算着明天要走的路。",
            "他想起多年前离家时母亲说过的话，不由得放慢了脚步，在路边停了下来。",
            "风从河面上吹过来，带着一点凉意，他裹紧了衣服，转身走进了茶馆。",
            "茶馆里人声鼎沸，说书先生正讲到精彩处。"
        )
        // The sentences are joined with no separator, so any split has to come from the splitter's
        // own rules, not from spaces.
        val text = sentences.joinToString("")

        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val service = Robolectric.buildService(ReadingForegroundService::class.java,
            Intent(ctx, ReadingForegroundService::class.java)).create().startCommand(0, 1)
        try {
            fun tts(t: String) = get("/tts?text=" + URLEncoder.encode(t, "UTF-8")).inputStream.readBytes()
            fun le(wav: ByteArray) = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            // Decoding as ISO-8859-1 maps each byte to one char, so indexOf gives the byte offset
            // of the "data" tag. The chunk size is the little-endian int 4 bytes after that tag.
            fun dataSize(wav: ByteArray) = le(wav).getInt(String(wav, Charsets.ISO_8859_1).indexOf("data") + 4)

            val whole = tts(text)
            // Every sentence of the text is synthesized, not only the first split piece.
            assertTrue(sentences.all { s -> server.speech.history.any { it.voiceId == voice.id && s in it.text } })
            // The one WAV answered holds the audio of every piece, under a header that counts it all.
            val pieces = SentenceSplitter.split(text).map { tts(it) }
            // Requires a real split. With a single piece, the sum check below would compare a file
            // with itself and prove nothing.
            assertTrue(pieces.size > 1)
            // The whole file's data size must equal the sum of the pieces' sizes. For example,
            // pieces holding 1000 and 2000 bytes of samples must give a data chunk of 3000.
            assertEquals(pieces.sumOf { dataSize(it) }, dataSize(whole))
            // The RIFF size field at offset 4 counts every byte after the first 8 (the "RIFF" tag
            // and the field itself). A 3044-byte file must therefore hold 3036.
            assertEquals(whole.size - 8, le(whole).getInt(4))
        } finally {
            service.destroy()
        }
    }
}
