/*
 * Resets the first delete confirmation pair to null when invoked, and serves as the cancel
 * button's click callback.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlin.jvm.internal.Lambda

internal class AdminClearDeleteConfirm1Dismiss(private val deleteConfirm1: MutableState<Pair<String, String>?>) : Lambda<Unit>(0), Function0<Unit> {

  override fun invoke() {
    deleteConfirm1.value = null
  }
}
