/*
 * Stub server (backend stand-in): system voices and speech synthesis. The audio is real: the text
 * is handed to Debian's espeak-ng (espeak-ng -w out.wav), and WAV comes back as audio_base64.
 * Points are charged as the app estimates them (ui/tts/TtsCostModelKt.kt, ui/ClonePricing.kt).
 */
package stubserver

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.TimeUnit

/** A system voice and the espeak-ng voice (language+variant) that speaks it. */
class SystemVoice(val id: String, val name: String, val female: Boolean, val lang: String, val espeak: String,
                  val provider: String = "azure", val styles: List<String> = listOf("general"))

class HistoryEntry(val id: Int, val userId: Int, val text: String, val voiceId: String, var voiceName: String,
                   val audioUrl: String, val createdAt: String = now())

class SpeechState {
    val voices = listOf(
        SystemVoice("zh-CN-XiaoxiaoNeural", "晓晓", true, "zh-CN", "cmn+f2", styles = listOf("general", "cheerful", "sad")),
        SystemVoice("zh-CN-YunxiNeural", "云希", false, "zh-CN", "cmn+m3", styles = listOf("general", "cheerful")),
        SystemVoice("zh-CN-XiaoyiNeural", "晓伊", true, "zh-CN", "cmn+f4"),
        SystemVoice("zh-CN-YunjianNeural", "云健", false, "zh-CN", "cmn+m1"),
        SystemVoice("zh-HK-HiuMaanNeural", "曉曼", true, "zh-HK", "yue+f2"),
        SystemVoice("en-US-JennyNeural", "Jenny", true, "en-US", "en-us+f3"),
        SystemVoice("en-US-GuyNeural", "Guy", false, "en-US", "en-us+m3"),
        SystemVoice("ja-JP-NanamiNeural", "七海", true, "ja-JP", "ja+f2"),
        SystemVoice("zh_female_qingxin", "清新女声", true, "zh-CN", "cmn+f1", "volcengine"),
        SystemVoice("zh_male_chunhou", "醇厚男声", false, "zh-CN", "cmn+m2", "volcengine"),
        SystemVoice("zh_female_tianmei", "甜美女声", true, "zh-CN", "cmn+f5", "volcengine"),
        SystemVoice("en_male_adam", "Adam", false, "en-US", "en-us+m1", "volcengine"),
    )
    /** Every synthesis, newest last (user/history reads it). */
    val history = ArrayList<HistoryEntry>()
    val previews = HashMap<String, String>()
}

val StubServer.speech: SpeechState get() = stateOf("speech") { SpeechState() }

/** The app's billing count: with [lettersPerWord] > 1 ASCII letters, spaces and symbols count half, rounded up. */
fun countBillingChars(text: String, lettersPerWord: Int = 2): Int {
    if (lettersPerWord <= 1) return text.length
    var whole = 0; var letters = 0; var spaces = 0; var symbols = 0
    for (ch in text) when {
        ch in 'a'..'z' || ch in 'A'..'Z' -> letters++
        ch.isWhitespace() -> spaces++
        ch.isLetterOrDigit() -> whole++
        else -> symbols++
    }
    return whole + (letters + 1) / 2 + (spaces + 1) / 2 + (symbols + 1) / 2
}

/** Speaks [text] with espeak-ng and returns the WAV bytes. */
fun speak(text: String, espeakVoice: String, rate: Double = 1.0, pitch: Double = 1.0, volume: Int = 100): ByteArray {
    val out = File.createTempFile("stub-tts", ".wav")
    try {
        val p = ProcessBuilder("espeak-ng", "-v", espeakVoice, "-s", (175 * rate).toInt().coerceIn(80, 450).toString(),
            "-p", (50 * pitch).toInt().coerceIn(0, 99).toString(), "-a", volume.coerceIn(0, 200).toString(),
            "-w", out.path, "--stdin").redirectErrorStream(true).start()
        p.outputStream.use { it.write(text.toByteArray()) }
        val log = p.inputStream.readBytes()
        if (!p.waitFor(50, TimeUnit.SECONDS) || p.exitValue() != 0) throw IllegalStateException("espeak-ng: " + String(log))
        return out.readBytes()
    } finally { out.delete() }
}

/** Length of a PCM WAV in milliseconds (byte rate from the header). */
fun wavDurationMs(wav: ByteArray): Int {
    if (wav.size < 44 || String(wav, 0, 4, Charsets.US_ASCII) != "RIFF") return 0
    val b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
    val byteRate = b.getInt(28)
    var pos = 12
    while (pos + 8 <= wav.size) {
        val id = String(wav, pos, 4, Charsets.US_ASCII); val size = b.getInt(pos + 4)
        if (id == "data") return if (byteRate > 0) ((minOf(size.toLong() and 0xffffffffL, (wav.size - pos - 8).toLong())) * 1000 / byteRate).toInt() else 0
        pos += 8 + size + (size and 1)
    }
    return 0
}

private fun sampleText(lang: String) = when {
    lang.startsWith("en") -> "Hello, this is a preview of my voice."
    lang.startsWith("ja") -> "こんにちは、これは私の声です。"
    lang == "zh-HK" -> "你好，呢個係我嘅聲音。"
    else -> "你好，欢迎使用语音合成，这是我的声音。"
}

fun StubServer.installSpeech() {
    fun voiceJson(v: SystemVoice) = linkedMapOf("id" to v.id, "name" to v.name, "gender" to if (v.female) "女" else "男",
        "display_gender" to if (v.female) "女" else "男", "lang" to v.lang, "styles" to v.styles, "provider" to v.provider)

    get("voices") { speech.voices.filter { it.provider == "azure" }.map(::voiceJson) }
    get("voices/v2") { call -> speech.voices.filter { it.provider == (call.query("provider") ?: "volcengine") }.map(::voiceJson) }

    fun synthesize(call: Call, provider: String): Any {
        val u = call.requireUser()
        val text = call.str("text") ?: ""
        val voice = speech.voices.firstOrNull { it.id == call.str("voice_id") && it.provider == provider }
        // Volc counts every character at 5 points; the others 1 point per billing character.
        val cost = if (provider == "volcengine") text.length * 5 else countBillingChars(text, 2)
        return when {
            text.isBlank() -> fail("请输入要合成的文本")
            text.length > 5000 -> fail("文本过长，单次最多 5000 字")
            voice == null -> fail("音色不存在")
            cost > u.points -> fail("积分不足，本次需要 $cost 积分，当前 ${u.points} 积分")
            else -> {
                val wav = speak(text, voice.espeak, call.double("rate", "speed_ratio") ?: 1.0,
                    call.double("pitch", "pitch_ratio") ?: 1.0, call.int("volume") ?: 100)
                charge(u, cost, "语音合成")
                speech.history += HistoryEntry(nextId(), u.id, text, voice.id, voice.name, storeMedia(wav, "wav"))
                ok("audio_base64" to Base64.getEncoder().encodeToString(wav), "format" to "wav",
                    "duration_ms" to wavDurationMs(wav), "cost" to cost, "remaining_points" to u.points)
            }
        }
    }
    post("tts") { synthesize(it, "azure") }
    post("tts/volc") { synthesize(it, "volcengine") }

    fun preview(call: Call, provider: String): Any {
        val voice = speech.voices.firstOrNull { it.id == call.str("voice_id") && it.provider == provider } ?: return fail("音色不存在")
        val audio = speech.previews.getOrPut(voice.id) { Base64.getEncoder().encodeToString(speak(sampleText(voice.lang), voice.espeak)) }
        return ok("audio_base64" to audio, "format" to "wav")
    }
    post("tts/preview") { preview(it, "azure") }
    post("tts/preview/volc") { preview(it, "volcengine") }
}
