/*
 * Keeps avatar crop zoom and pan as Compose float state, so composables reading them recompose
 * whenever a gesture writes new values.
 */
package com.dratezo.tts.ui.social

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * 头像裁剪变换状态:[scale] 以 1f 为基准,偏移以 0f 为基准。
 */
class CropTransform {
    var scale by mutableFloatStateOf(1f)
    var offsetX by mutableFloatStateOf(0f)
    var offsetY by mutableFloatStateOf(0f)
}
