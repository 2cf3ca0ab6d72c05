package com.dratezo.tts.ui.admin

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/**
 * Confirm button for the first delete step. Clicking it does not delete anything. It only arms the
 * second confirmation.
 */
internal class AdminDeleteConfirm2Button(private val deleteConfirm2: MutableState<Boolean>) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, `$changed`: Int) {
    val `$dirty` = `$changed`
    // Skip only when nothing changed and the composer allows skipping
    if ((`$changed` and 0x0000000B) != 0x00000002 || !composer.skipping) {

      if (isTraceInProgress()) {
        traceEventStart(
          -0x4B1D66A5,
          `$dirty`,
          -1,
          "com.dratezo.tts.ui.admin.AdminScreen.<anonymous>.<anonymous> (AdminScreen.kt:290)",
        )
      }
      Button(
        onClick = remember(deleteConfirm2) {
          // Remembered per state object, so recomposition keeps one click handler.
          AdminSetDeleteConfirm2True(deleteConfirm2)
        },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        content = `ComposableSingletons$AdminScreenKt`.`lambda-4`,
      )

      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
