/*
 * Lets the user pick or record one audio clip, add an optional note, choose whether to stay
 * anonymous, and then upload it through `submit`. A clip can come from the recorder button or from
 * a picked file. A picked file's length is read with MediaMetadataRetriever, and anything over
 * `MAX_SEC` opens `AudioTrimDialog` instead of being used directly. The dialog's confirm callback
 * cuts the chosen range out of the WAV data and builds a new header around it. The recorder
 * handler, the picker and the trimmer all write the same `audioBytes` and `audioDurationSec`
 * state, which drives the preview and the upload button. `submit` Base64-encodes the bytes, calls
 * the bottle repository and reports the outcome with a toast.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.audio.LocalVoiceBubblePlayer
import com.dratezo.tts.ui.community.composer.AudioTrimDialog
import com.dratezo.tts.ui.community.composer.CommentVoiceButton
import com.dratezo.tts.ui.components.rememberAudioPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** 上限 1 分钟。 */
private const val MAX_SEC = 60

/**
 * "扔一个声音瓶子" 底部弹窗。
 *
 * 支持两种音频来源：
 *  1) [CommentVoiceButton] 直接在底部录一段
 *  2) 系统文件选择器从本机挑一个音频文件（≤50MB，走 [rememberAudioPicker]）
 * 二者最终都落成 `audioBytes: ByteArray`，走同一个上传。
 *
 * 打开匿名开关时不显示昵称头像。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottleThrowSheet(
    onDone: () -> Unit,
    onDismiss: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    var text by remember { mutableStateOf("") }
    var anonymous by remember { mutableStateOf(false) }
    // The MutableState holder is kept alongside the delegate so that the holder itself, not a
    // snapshot of its value, can be handed to `AudioRecordedHandler`; reads through `audioBytes`
    // see the same state.
    val audioBytesS = remember { mutableStateOf<ByteArray?>(null) }; var audioBytes by audioBytesS
    var uploading by remember { mutableStateOf(false) }
    var recording by remember { mutableStateOf(false) }
    // Non-null means the trim dialog is shown. It is set only when a picked file runs over the
    // limit, and cleared on dismiss or after a successful trim.
    var trimTarget by remember { mutableStateOf<TrimCtx?>(null) }
    // True while a trim runs. It blocks repeat confirms and disables the file-picker button.
    var trimming by remember { mutableStateOf(false) }
    // Same holder-plus-delegate pattern as `audioBytesS`, for the same handler.
    val audioDurationSecS = remember { mutableIntStateOf(0) }; var audioDurationSec by audioDurationSecS

    // The picker passes a File, or null on failure; a null file only shows the toast in the else
    // branch.
    val onPickAudio = rememberAudioPicker(
        { file ->
            if (file != null) scope.launch {
                // Reads the duration off the main thread. Missing or unparsable metadata, or any
                // exception, yields 0, and a 0 length then takes the direct path below.
                val totalMs = withContext(Dispatchers.IO) {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(file.absolutePath)
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLongOrNull() ?: 0L
                    } catch (e: Exception) {
                        0L
                    } finally {
                        // Released in `finally` so the retriever is freed even when
                        // `setDataSource` throws.
                        retriever.release()
                    }
                }
                // 超过上限先进裁剪弹窗，否则直接作为待上传音频
                if (totalMs > MAX_SEC * 1000L) {
                    // The waveform is passed empty, so the dialog gets only the length and the
                    // file to preview.
                    trimTarget = TrimCtx(file = file, durationMs = totalMs, waveform = emptyList())
                } else {
                    audioBytes = withContext(Dispatchers.IO) { file.readBytes() }
                    // Rounds milliseconds up to whole seconds, so 45001 ms becomes (45001 + 999) /
                    // 1000 = 46 s.
                    audioDurationSec = ((totalMs + 999) / 1000).toInt()
                }
            }
            else Toast.makeText(ctx, "文件读取失败或超过 50MB", Toast.LENGTH_SHORT).show()
        },
        "bottle",
        "wav",
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = NightSurface,
        contentColor = NightText,
        scrimColor = Color(0x66000000),
        dragHandle = { BottomSheetDefaults.DragHandle(color = NightOutline) },
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("丢一个声音瓶子", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = NightText)
            Spacer(Modifier.height(6.dp))
            Text(
                "录一段话或上传本地音频，扔进海里会有陌生人捞到它",
                fontSize = 12.sp,
                color = NightOutline,
            )
            Spacer(Modifier.height(16.dp))
            CommentVoiceButton(
                maxSeconds = MAX_SEC,
                onAudioReady = AudioRecordedHandler(scope, audioBytesS, audioDurationSecS),
                onRecordingChange = { recording = it },
                modifier = Modifier.fillMaxWidth(),
                idleColor = NightPrimary,
                recordingColor = Color(0xFFAEB9DC),
                recordingTextColor = Color(0xFF1A2233),
            )
            Spacer(Modifier.height(8.dp))
            Text("或", fontSize = 12.sp, color = NightOutline)
            // Disabled during a trim so a second file cannot replace `trimTarget` while the IO job
            // is still reading the first.
            TextButton(
                onClick = onPickAudio,
                modifier = Modifier.fillMaxWidth(),
                enabled = !trimming,
            ) {
                Icon(
                    Icons.Default.AudioFile,
                    contentDescription = null,
                    tint = NightPrimary,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text("从本机上传音频（最长 1 分钟）", fontSize = 13.sp, color = NightPrimary)
            }
            // The preview and ready label appear once any of the three sources has stored bytes.
            if (audioBytes != null) {
                Spacer(Modifier.height(10.dp))
                LocalVoiceBubblePlayer(
                    bytes = audioBytes!!,
                    durationSec = audioDurationSec,
                    name = "bottle_audio",
                )
                Spacer(Modifier.height(6.dp))
                Text("音频已就绪 ✓（可重新录制或上传）", fontSize = 12.sp, color = Color(0xFF10B981))
            }
            Spacer(Modifier.height(14.dp))
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("想说点什么（选填）") },
                maxLines = 4,
                minLines = 2,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = NightText, unfocusedTextColor = NightTextDim,
                    focusedBorderColor = NightFocus, unfocusedBorderColor = NightBorder,
                    cursorColor = NightFocus,
                    focusedLabelColor = NightFocus, unfocusedLabelColor = NightOutline,
                ),
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text("匿名丢瓶（不显示昵称头像）", fontSize = 13.sp, color = NightTextDim)
                Spacer(Modifier.weight(1f))
                Switch(
                    checked = anonymous,
                    onCheckedChange = { anonymous = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = NightFocus,
                        uncheckedTrackColor = NightTrack,
                        uncheckedThumbColor = NightOutline,
                    ),
                )
            }
            Spacer(Modifier.height(18.dp))
            // The button is enabled only when a clip exists and no upload is running, so a second
            // tap cannot start an overlapping `submit`.
            Button(
                onClick = {
                    scope.launch {
                        submit(
                            ctx = ctx,
                            audioBytes = audioBytes,
                            text = text,
                            anonymous = anonymous,
                            onStart = { uploading = true },
                            onDone = { uploading = false },
                            onSuccess = { onDone() },
                        )
                    }
                },
                enabled = !uploading && audioBytes != null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = NightPrimary,
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    if (uploading) "入海中…" else "扔进海里",
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 15.sp,
                )
            }
        }
    }

    // The dialog limits the selection to `MAX_SEC` seconds, the same limit that sent the file
    // here.
    trimTarget?.let { ctxTrim ->
        AudioTrimDialog(
            durationMs = ctxTrim.durationMs,
            waveform = ctxTrim.waveform,
            maxTrimMs = MAX_SEC * 1000L,
            onDismiss = { trimTarget = null },
            onConfirm = { startMs, endMs ->
                if (trimming) return@AudioTrimDialog
                trimming = true
                scope.launch(Dispatchers.IO) {
                    try {
                        // 按 WAV 的 fmt/data 块截取 [startMs, endMs] 区间的 PCM
                        val src = ctxTrim.file.readBytes()
                        // RIFF integer fields are little-endian, so every `getInt`/`getShort`
                        // below relies on this byte order.
                        val buf = ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN)
                        // Skips the 12-byte RIFF header ("RIFF", the size, "WAVE") to reach the
                        // first chunk.
                        var pos = 12
                        var fmtStart = -1
                        var fmtLen = 0
                        var dataStart = -1
                        var dataLen = 0
                        // Each chunk is a 4-byte ASCII id plus a 4-byte size. The walk stops at
                        // the first "data" chunk or when fewer than 8 bytes remain.
                        while (pos + 8 <= src.size) {
                            val id = String(src, pos, 4, Charsets.US_ASCII)
                            val size = buf.getInt(pos + 4)
                            // A size read as negative (over 2 GB as a signed int) ends the walk,
                            // and the `require` below then fails.
                            if (size < 0) break
                            if (id == "fmt ") {
                                fmtStart = pos
                                // The kept length includes the 8-byte chunk header, clipped so a
                                // truncated file cannot copy past its end.
                                fmtLen = minOf(8 + size, src.size - pos)
                            }
                            if (id == "data") {
                                dataStart = pos + 8
                                // Clipped to the bytes actually present after the data header.
                                dataLen = minOf(size, src.size - dataStart)
                                break
                            }
                            // Chunks are padded to an even length, so a 17-byte chunk advances
                            // `pos` by 8 + 17 + 1 = 26.
                            pos += 8 + size + (size and 1)
                        }
                        // 24 bytes (8 header + 16 body) guarantees that byteRate at offset 16 and
                        // blockAlign at offset 20 lie inside the fmt chunk.
                        require(fmtStart >= 0 && fmtLen >= 24 && dataStart >= 0)
                        val byteRate = buf.getInt(fmtStart + 16)
                        require(byteRate > 0)
                        // Forced to at least 1 so the divisions below cannot divide by zero.
                        val blockAlign = buf.getShort(fmtStart + 20).toInt().coerceAtLeast(1)
                        // Converts milliseconds to a byte offset, rounded down to a whole frame.
                        // With byteRate 88200 and blockAlign 2, startMs 7 gives 617, which becomes
                        // 616.
                        val from = (startMs * byteRate / 1000 / blockAlign * blockAlign)
                            .coerceIn(0L, dataLen.toLong()).toInt()
                        // Clamped to at least `from`, so the PCM length `to - from` is never
                        // negative.
                        val to = (endMs * byteRate / 1000 / blockAlign * blockAlign)
                            .coerceIn(from.toLong(), dataLen.toLong()).toInt()
                        // The size is 12 for the RIFF header, the copied fmt chunk, 8 for the data
                        // header, and the PCM. Any other chunks from the source are not written.
                        val out = ByteBuffer.allocate(12 + fmtLen + 8 + (to - from)).order(ByteOrder.LITTLE_ENDIAN)
                        out.put("RIFF".toByteArray(Charsets.US_ASCII))
                        // The RIFF size counts everything after the "RIFF" id and this size field,
                        // hence the minus 8.
                        out.putInt(out.capacity() - 8)
                        out.put("WAVE".toByteArray(Charsets.US_ASCII))
                        // Copies the fmt chunk whole, header included, so the format stays exactly
                        // as in the source.
                        out.put(src, fmtStart, fmtLen)
                        out.put("data".toByteArray(Charsets.US_ASCII))
                        out.putInt(to - from)
                        out.put(src, dataStart + from, to - from)
                        audioBytes = out.array()
                        // Rounds the clip length up to whole seconds. With byteRate 88200,
                        // 2,650,000 bytes gives 30045 ms, which becomes 31 s.
                        audioDurationSec = (((to - from).toLong() * 1000 / byteRate + 999) / 1000).toInt()
                        // Closes the dialog only on success; after a failure it stays open for
                        // another attempt.
                        trimTarget = null
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(ctx, "音频裁剪失败", Toast.LENGTH_SHORT).show()
                        }
                    } finally {
                        // Reset in `finally` so the dialog can be confirmed again after either
                        // outcome.
                        trimming = false
                    }
                }
            },
            previewFile = ctxTrim.file,
            busy = trimming,
        )
    }
}

/**
 * Uploads one clip. Without bytes it only shows a toast and never calls `onStart`. `onStart` and
 * `onDone` bracket the repository call, and `onDone` runs before the result is checked, so the
 * busy state clears on success and on error. On success it shows a toast and calls `onSuccess`;
 * otherwise it shows the error message.
 */
internal suspend fun submit(
    ctx: Context,
    audioBytes: ByteArray?,
    text: String,
    anonymous: Boolean,
    onStart: () -> Unit,
    onDone: () -> Unit,
    onSuccess: () -> Unit,
) {
    val bytes = audioBytes ?: run {
        Toast.makeText(ctx, "请先录制或上传一段音频", Toast.LENGTH_SHORT).show()
        return
    }
    onStart()
    // NO_WRAP keeps the encoded payload on one line, with no inserted line breaks.
    val payloadB64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
    val res = AppServices.bottleRepo.throwBottle(payloadB64, text, anonymous)
    onDone()
    // A null value from `getOrNull` sends control to the failure branch.
    res.getOrNull()?.let {
        Toast.makeText(ctx, "瓶子已扔进海里", Toast.LENGTH_SHORT).show()
        onSuccess()
    } ?: run {
        // An `ApiResult.Error` supplies its own message; any other result without a value falls
        // back to the generic text.
        val msg = (res as? ApiResult.Error)?.message ?: "丢瓶失败"
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}

// 海洋夜色 token。
private val NightSurface = Color(0xFF0B1220)
private val NightText = Color(0xFFE6E1D8)
private val NightTextDim = Color(0xFFCBD4E1)
private val NightOutline = Color(0xFF8A94A6)
/**
 * An alpha byte of 0x33 is 51/255, about 20% opacity. `NightTrack` uses the same alpha.
 */
private val NightBorder = Color(0x33FFFFFF)
private val NightFocus = Color(0xFF4A6A8A)
private val NightPrimary = Color(0xFF2E4A6B)
private val NightTrack = Color(0x334A5568)
