/*
 * Turns audio into 16-bit PCM and works with it: measuring duration, building waveform bar heights
 * and writing a trimmed WAV. Raw bytes are first written to a cache file by writeTempFile, because
 * both decoders need a file path. decodePcm first parses RIFF/WAVE directly and falls back to
 * MediaExtractor with MediaCodec; its PcmData feeds audioDurationMs, buildWaveform and
 * AudioTrimEncoder.trim. trim can take PCM that was already decoded, so the file is not decoded a
 * second time. Samples from all channels are interleaved in one ShortArray, so every frame index
 * is scaled by the channel count.
 */
package com.dratezo.tts.ui.community.composer

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.dratezo.tts.ui.community.uriToBytes
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/** 把字节写进缓存目录的临时文件，扩展名决定解码器识别的格式。 */
fun writeTempFile(ctx: Context, bytes: ByteArray, ext: String): File {
    // System.nanoTime() in the name keeps successive temp files apart; nothing in this function
    // deletes the file afterwards.
    val f = File(ctx.cacheDir, "tmp_audio_${System.nanoTime()}.$ext")
    f.writeBytes(bytes)
    return f
}

/** 读取 content:// 等 Uri 的全部字节，读不到返回 null（同 [uriToBytes]）。 */
fun readUriBytes(ctx: Context, uri: Uri): ByteArray? = uriToBytes(ctx, uri)

/** 音频时长(ms)：先读元数据，取不到再按解码出的 PCM 计算；都不行返回 0。 */
fun audioDurationMs(file: File): Long {
    val mmr = MediaMetadataRetriever()
    val meta = try {
        mmr.setDataSource(file.absolutePath)
        // A missing or non-numeric duration value becomes 0, which sends the call to the decode
        // fallback below.
        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } catch (_: Exception) { 0L } finally { try { mmr.release() } catch (_: Exception) {} }
    // The fallback decodes the whole file. For example, metadata of 0 with 32000 decoded mono
    // shorts at 16000 Hz gives 2000 ms.
    return if (meta > 0) meta else decodePcm(file)?.durationMs ?: 0L
}

/** 解码为 16 位 PCM：WAV 直接读数据块，其余格式走 MediaExtractor + MediaCodec。失败返回 null。 */
fun decodePcm(file: File): PcmData? = readWav(file) ?: try { decodeWithCodec(file) } catch (_: Exception) { null }

/**
 * Walks the RIFF chunk list itself. It returns null for non-WAV input, a bit depth other than 16,
 * or a missing data chunk, so decodePcm moves on to the codec path.
 */
private fun readWav(file: File): PcmData? {
    val b = try { file.readBytes() } catch (_: Exception) { return null }
    // 44 bytes is the size of a minimal canonical header; "RIFF" must be at offset 0 and "WAVE" at
    // offset 8.
    if (b.size < 44 || String(b, 0, 4) != "RIFF" || String(b, 8, 4) != "WAVE") return null
    val bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
    // The chunk list starts right after the 12-byte RIFF header.
    var pos = 12
    // These defaults apply only if a data chunk appears before any fmt chunk.
    var channels = 1; var rate = 16000; var bits = 16
    while (pos + 8 <= b.size) {
        val id = String(b, pos, 4); val len = bb.getInt(pos + 4)
        // Fields are read relative to the chunk start, past its 8-byte header: channels at +10,
        // sample rate at +12, bits per sample at +22.
        if (id == "fmt ") { channels = bb.getShort(pos + 10).toInt(); rate = bb.getInt(pos + 12); bits = bb.getShort(pos + 22).toInt() }
        if (id == "data") {
            if (bits != 16) return null
            // minOf clamps a declared length that runs past the end of the file. For example, len
            // 1000 with 600 bytes left gives 300 shorts.
            val n = minOf(len, b.size - pos - 8) / 2
            val shorts = ShortArray(n) { bb.getShort(pos + 8 + it * 2) }
            // Duration is shorts × 1000 / (rate × channels). For example, 32000 shorts at 16000 Hz
            // stereo gives 1000 ms.
            return PcmData(shorts, rate, channels, n * 1000L / (rate.toLong() * channels))
        }
        // RIFF chunks are padded to an even length, so an odd len skips one extra byte; len 5
        // advances pos by 14.
        pos += 8 + len + (len and 1)
    }
    return null
}

/**
 * Decodes the first audio track. It feeds compressed samples in and drains PCM out in one loop,
 * then reads the collected bytes as little-endian shorts.
 */
private fun decodeWithCodec(file: File): PcmData? {
    val ex = MediaExtractor()
    val fmt: MediaFormat
    var rate: Int
    var channels: Int
    val codec: MediaCodec
    // During setup, the inner catch releases the codec if configure or start fails, and the outer
    // catch releases the extractor. After setup, both are released by the finally block below.
    try {
        ex.setDataSource(file.absolutePath)
        // Picks the first track whose MIME type starts with "audio/". If there is none, the
        // extractor is released and the result is null.
        val track = (0 until ex.trackCount).firstOrNull { ex.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true }
            ?: run { ex.release(); return null }
        ex.selectTrack(track)
        fmt = ex.getTrackFormat(track)
        // These container values are provisional; the decoder's output format can replace them
        // below.
        rate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        channels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        codec = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME)!!)
        try {
            codec.configure(fmt, null, null, 0)
            codec.start()
        } catch (e: Exception) { codec.release(); throw e }
    } catch (e: Exception) { ex.release(); throw e }
    val out = ByteArrayOutputStream()
    val info = MediaCodec.BufferInfo()
    var inputDone = false
    try {
        // Each pass offers at most one input buffer and polls for one output buffer, with 10_000
        // µs timeouts, so input and output move forward together.
        while (true) {
            if (!inputDone) {
                val i = codec.dequeueInputBuffer(10_000)
                if (i >= 0) {
                    val n = ex.readSampleData(codec.getInputBuffer(i)!!, 0)
                    // A negative read means the extractor has no more samples. An empty buffer
                    // flagged END_OF_STREAM tells the decoder to flush, and it later marks its
                    // last output buffer the same way.
                    if (n < 0) { codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM); inputDone = true }
                    else { codec.queueInputBuffer(i, 0, n, ex.sampleTime, 0); ex.advance() }
                }
            }
            // Negative codes other than a format change, such as a timeout, are skipped and the
            // loop tries again.
            val o = codec.dequeueOutputBuffer(info, 10_000)
            if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoder's real output rate and channel count can differ from the
                // container's, and PcmData must describe the bytes actually produced.
                rate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } else if (o >= 0) {
                val buf = codec.getOutputBuffer(o)!!
                // Copies exactly info.size bytes starting at info.offset, before the buffer is
                // handed back to the codec.
                val chunk = ByteArray(info.size); buf.position(info.offset); buf.get(chunk)
                out.write(chunk)
                codec.releaseOutputBuffer(o, false)
                // The loop ends only when an output buffer carries the end-of-stream flag.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        }
    } finally { codec.stop(); codec.release(); ex.release() }
    val bytes = out.toByteArray()
    val bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    // An odd trailing byte is dropped by size / 2.
    val shorts = ShortArray(bytes.size / 2) { bb.getShort(it * 2) }
    // A decode that yields no samples gives null, the same as a failure.
    if (shorts.isEmpty()) return null
    return PcmData(shorts, rate, channels, shorts.size * 1000L / (rate.toLong() * channels))
}

/** 把样本分成 [bars] 段，每段取峰值并归一到 0..1，作为波形柱高。 */
fun buildWaveform(shorts: ShortArray, bars: Int): List<Float> {
    // A non-positive bars value gives an empty list; empty samples give bars zeros.
    if (shorts.isEmpty() || bars <= 0) return List(bars.coerceAtLeast(0)) { 0f }
    // step rounds down. For example, 1000 samples over 64 bars gives step 15, so the last 40
    // samples fall outside every bar. With fewer samples than bars, step is 1 and the later bars
    // get empty ranges and stay 0.
    val step = maxOf(1, shorts.size / bars)
    val peaks = List(bars) { i ->
        var m = 0
        // abs is taken on the Int, so Short.MIN_VALUE becomes 32768 instead of overflowing.
        for (j in i * step until minOf(shorts.size, (i + 1) * step)) m = maxOf(m, abs(shorts[j].toInt()))
        m.toFloat()
    }
    // Silence, where every peak is 0, returns zeros instead of dividing by zero.
    val top = peaks.maxOrNull()?.takeIf { it > 0f } ?: return peaks.map { 0f }
    // The loudest bar becomes 1.0; peaks of 8000 and 16000 become 0.5 and 1.0.
    return peaks.map { it / top }
}

/** 音频裁剪：解码（或用已解码的 [pcm]），截取 [startMs, endMs)，写成 16 位 WAV。 */
object AudioTrimEncoder {
    fun trim(file: File, startMs: Long, endMs: Long, out: File, pcm: PcmData? = null): Boolean {
        // Passing pcm skips decoding; false is returned when neither pcm nor decoding yields data.
        val p = pcm ?: decodePcm(file) ?: return false
        // perMs counts interleaved shorts per millisecond; 44100 Hz stereo gives 88.2.
        val perMs = p.sampleRate.toLong() * p.channels / 1000.0
        // Integer division then multiplication snaps the index down to a frame boundary, so a cut
        // never splits a channel group. For example, at 22050 Hz stereo (44.1 per ms), startMs 11
        // gives 485.1 → 485 → 484.
        val from = ((startMs * perMs).toInt() / p.channels * p.channels).coerceIn(0, p.shorts.size)
        // to is clamped to at least from, so an end before the start yields an empty range and
        // returns false.
        val to = ((endMs * perMs).toInt() / p.channels * p.channels).coerceIn(from, p.shorts.size)
        if (to <= from) return false
        // Any write failure is reported as false rather than thrown.
        return try { writeWav(out, p.shorts, from, to, p.sampleRate, p.channels); true } catch (_: Exception) { false }
    }

    /**
     * Builds the whole file in memory: a 44-byte header followed by the samples in the range from
     * until to.
     */
    private fun writeWav(out: File, s: ShortArray, from: Int, to: Int, rate: Int, channels: Int) {
        val dataLen = (to - from) * 2
        val bb = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size field is the file length minus 8, which is 36 + dataLen.
        bb.put("RIFF".toByteArray()).putInt(36 + dataLen).put("WAVE".toByteArray())
        // The fmt chunk has size 16 and format 1 (PCM). Byte rate is rate × channels × 2 and block
        // align is channels × 2, both for 16-bit samples.
        bb.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(rate).putInt(rate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
        bb.put("data".toByteArray()).putInt(dataLen)
        for (i in from until to) bb.putShort(s[i])
        // setLength(0) truncates an existing longer file, so no old bytes remain after the new
        // data.
        RandomAccessFile(out, "rw").use { it.setLength(0); it.write(bb.array()) }
    }
}
