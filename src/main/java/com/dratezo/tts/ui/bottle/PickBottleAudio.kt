/*
 * Routes a picked file into bottle state: decodeTrimTarget decides, then either trimTarget is set
 * for a later trim or the raw bytes and their duration are stored.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File

/**
 * 扔瓶子：处理用户选中的音频文件 f。
 * - 解码判时长：>60s → 进裁剪弹窗；否则直接采用原始字节并算时长。
 */
suspend fun pickBottleAudio(
  context: Context,
  f: File,
  trimTarget: MutableState<TrimCtx?>,
  audioBytes: MutableState<ByteArray?>,
  audioDurationSec: MutableIntState,
) {
  val tc = decodeTrimTarget(f)
  if (tc != null) {
    // 超过 60s：进裁剪弹窗（带波形 + 区间选择）
    trimTarget.value = tc
  } else {
    // ≤60s：直接采用原始字节
    val b = readBottleAudioBytes(f)
    // Bytes are published before the duration is computed, so the old duration briefly pairs with
    // the new bytes; a read exception leaves both unchanged.
    audioBytes.value = b
    val dur = bottleAudioDurationSec(b)
    audioDurationSec.intValue = dur
    Toast.makeText(context, "已选择音频", Toast.LENGTH_SHORT).show()
  }
}
