/*
 * A zero-argument callback that sets the second delete confirmation flag to true; calling it again
 * leaves the flag true.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class AdminSetDeleteConfirm2True(private val deleteConfirm2: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {

  override fun invoke() {
    deleteConfirm2.value = true
  }
}
