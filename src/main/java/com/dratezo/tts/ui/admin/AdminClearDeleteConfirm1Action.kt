/*
 * A zero-argument callback that resets the first delete confirmation pair to null when invoked;
 * that is its only effect.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlin.jvm.internal.Lambda

internal class AdminClearDeleteConfirm1Action(private val deleteConfirm1: MutableState<Pair<String, String>?>) : Lambda<Unit>(0), Function0<Unit> {

  override fun invoke() {
    deleteConfirm1.value = null
  }
}
