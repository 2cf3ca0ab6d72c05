package com.dratezo.tts.ui.admin

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.Pair
import kotlin.jvm.internal.Lambda

/**
 * Cancel button for the first delete step. It clears the pending pair and never touches
 * deleteConfirm2.
 */
internal class AdminDeleteConfirm1TextButton(private val deleteConfirm1: MutableState<Pair<String, String>?>) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, `$changed`: Int) {
    val `$dirty` = `$changed`
    // Skip only when nothing changed and the composer allows skipping
    if ((`$changed` and 0x0000000B) != 0x00000002 || !composer.skipping) {

      if (isTraceInProgress()) {
        traceEventStart(
          0x27FD3CDD,
          `$dirty`,
          -1,
          "com.dratezo.tts.ui.admin.AdminScreen.<anonymous>.<anonymous> (AdminScreen.kt:296)",
        )
      }
      TextButton(
        onClick = remember(deleteConfirm1) {
          // The handler is reused while deleteConfirm1 stays the same state object.
          AdminClearDeleteConfirm1Dismiss(deleteConfirm1)
        },
        content = `ComposableSingletons$AdminScreenKt`.`lambda-5`,
      )

      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
