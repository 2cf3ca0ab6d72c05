/*
 * Meant to be returned from a DisposableEffect. Compose calls dispose when the effect leaves
 * composition or when its keys change, and that calls state.stopPreview().
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.DisposableEffectResult

/** 离开时停掉正在进行的试听。 */
internal class CloneScreenStopPreview(private val state: CloneState) : DisposableEffectResult {
    override fun dispose() {
          state.stopPreview()
    }
}
