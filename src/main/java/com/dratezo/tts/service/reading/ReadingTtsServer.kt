package com.dratezo.tts.service.reading

import android.util.Log
import com.dratezo.tts.data.api.ApiClient
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class ReadingTtsServer(private val port: Int = 8123) : NanoHTTPD("127.0.0.1", port) {

    companion object {
        private const val TAG = "ReadingTtsServer"

        // 单次 TTS 请求的最大文本长度
        private const val MAX_TEXT_LEN = 500
    }

    // 懒加载，首次使用时创建 handler
    private val handler: ReadingRequestHandler by lazy {
        ReadingRequestHandler()
    }

    // 服务的协程作用域，停止服务时取消
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 服务运行标志：cancelActiveSynthesis() 时设为 false，之后拒绝 TTS 请求
    // 通过 @Volatile 保证多线程可见性
    @Volatile
    private var active: Boolean = true

    /**
     * 取消当前的合成操作
     */
    fun cancelActiveSynthesis() {
        // In the shown code nothing sets this back to true, so this instance refuses every later
        // /tts request.
        active = false
        handler.cancelActive()
    }

    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        val method = session.method
        val params = session.parms ?: emptyMap()

        // ====== 鉴权：携带 token 时必须与当前登录 token 一致 ======
        val reqToken: String? = params["token"]
        // Requests without a token skip this check; /tts still requires that some login token
        // exists.
        if (reqToken != null && reqToken != ApiClient.authToken) {
            Log.w(TAG, "[拒绝] token 不匹配: $uri")
            return jsonResponse("""{"error":"未授权: token 无效"}""")
        }

        // The token is removed so it never reaches the log.
        Log.d(TAG, "[请求] $method $uri params=${params.filterKeys { it != "token" }}")

        return try {
            when {
                // The order of branches matters: a GET to /tts/set_voice fails the POST check and
                // falls into the synthesis branch.
                uri == "/" || uri == "/health" -> jsonResponse(handler.handleHealth())

                uri == "/voices" -> {
                    // runBlocking holds the NanoHTTPD worker thread until the handler returns.
                    val voices = runBlocking { handler.handleVoices() }
                    jsonResponse(voices)
                }

                // POST /tts/set_voice：参数 voice_id 指定音色
                method == Method.POST && uri.startsWith("/tts/set_voice") -> {
                        val voiceId: String = params["voice_id"] ?: ""
                        val ok = handler.handleSetVoice(voiceId)
                        jsonResponse("{\"success\":$ok,\"voice_id\":\"${jsonEscape(voiceId)}\"}")
                    }

                // TTS 合成请求
                uri.startsWith("/tts") -> {
                    // `return` here exits serve itself, not just the when branch.
                    if (!active) return jsonResponse("""{"error":"服务已停止"}""")

                    // 未登录时拒绝 TTS 请求
                    if (ApiClient.authToken.isNullOrEmpty()) {
                        return jsonResponse("""{"error":"请先登录后再使用朗读合成"}""")
                    }

                    val text      = params["text"]      ?: ""
                    // A missing or unparsable speed falls back to 1.0f.
                    val speed     = params["speed"]?.toFloatOrNull() ?: 1.0f

                    // Length counts UTF-16 chars, so 500 passes and 501 is rejected.
                    if (text.isBlank()) {
                        jsonResponse("""{"error":"参数 text 不能为空"}""")
                    } else if (text.length > MAX_TEXT_LEN) {
                        // 整段文本超过上限时返回错误，而非静默截断
                        jsonResponse("""{"error":"文本过长，请分段请求"}""")
                    } else {
                        // 文本超过 120 字符时逐句合成分句后的每一句，再拼成一个 WAV；任一句失败即整体失败
                        val pieces = if (text.length > 120) {
                            SentenceSplitter.split(text)
                        } else listOf(text)

                        val audioBytes = runBlocking {
                            val wavs = ArrayList<ByteArray>()
                            for (piece in pieces) {
                                val wav = handler.handleTts(piece, speed)
                                // The empty array becomes the result of runBlocking, which leads
                                // to the "合成失败" JSON response below.
                                if (wav.isEmpty()) return@runBlocking wav
                                wavs += wav
                            }
                            joinWav(wavs)
                        }
                        if (audioBytes.isNotEmpty()) {
                            wavResponse(audioBytes)
                        } else {
                            jsonResponse("""{"error":"合成失败，请检查音色是否已设置"}""")
                        }
                    }
                }

                else -> jsonResponse("""{"error":"未知端点: ${jsonEscape(uri)}"}""")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[异常] $method $uri: ${e.message}", e)
            jsonResponse("""{"error":"服务内部错误"}""")
        }
    }

    // 转义拼接进 JSON 字符串的值
    private fun jsonEscape(value: String): String =
        value.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")

    private fun jsonResponse(json: String): Response =
        newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json)
            .apply {
                addHeader("Access-Control-Allow-Origin", "*")
            }

    // 拼接同格式的 WAV：沿用第一个的文件头，依次接上各自 data 块的 PCM；找不到 data 块时返回空数组
    private fun joinWav(wavs: List<ByteArray>): ByteArray {
        // A single piece is returned as-is, without parsing.
        if (wavs.size == 1) return wavs[0]
        val pcm = ByteArrayOutputStream()
        var head = byteArrayOf()
        for (wav in wavs) {
            val bb = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            // Offset 12 skips the "RIFF", size and "WAVE" fields.
            var pos = 12
            // Walk the RIFF chunks to "data"; chunk bodies are padded to an even length.
            while (pos + 8 <= wav.size && String(wav, pos, 4, Charsets.US_ASCII) != "data") {
                val len = bb.getInt(pos + 4)
                if (len < 0) return byteArrayOf()
                // A chunk with a declared length of 3 advances pos by 8+3+1 = 12 because of the
                // pad byte.
                pos += 8 + len + (len and 1)
            }
            if (pos + 8 > wav.size) return byteArrayOf()
            // The header, up to and including the data chunk's id and size, comes from the first
            // WAV. The format fields of later WAVs are not compared.
            if (head.isEmpty()) head = wav.copyOf(pos + 8)
            // The data size is unsigned and may run past the bytes present, so it is clamped.
            val size = bb.getInt(pos + 4).toLong() and 0xffffffffL
            // A declared size of 0xFFFFFFFF becomes 4294967295 after masking and is then capped at
            // the bytes actually present.
            pcm.write(wav, pos + 8, minOf(size, wav.size - pos - 8L).toInt())
        }
        val out = head + pcm.toByteArray()
        // Patch the RIFF size at offset 4 and the data size just before the PCM. For example, a
        // 44-byte head plus 1000 PCM bytes gives 1044 in total, a RIFF size of 1036 and a data
        // size of 1000.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(4, out.size - 8).putInt(head.size - 4, out.size - head.size)
        return out
    }

    /**
     * Unlike jsonResponse, this adds no CORS header.
     */
    private fun wavResponse(audioBytes: ByteArray): Response =
        newFixedLengthResponse(
            Response.Status.OK,
            "audio/wav",
            ByteArrayInputStream(audioBytes),
            audioBytes.size.toLong()
        )

    fun startServer(): Boolean {
        return try {
            // NanoHTTPD's start() throws IOException if it cannot bind, for example when the port
            // is already in use; that case is reported as false.
            start()
            Log.i(TAG, "✅ 朗读服务已启动: http://127.0.0.1:$port")
            true
        } catch (e: IOException) {
            Log.e(TAG, "❌ 启动失败: ${e.message}", e)
            false
        }
    }

    fun stopServer() {
        stop()
        // The listener stops first, then coroutines launched in this scope are cancelled.
        scope.cancel()  // 取消正在运行的协程
        Log.i(TAG, "朗读服务已停止")
    }
}
