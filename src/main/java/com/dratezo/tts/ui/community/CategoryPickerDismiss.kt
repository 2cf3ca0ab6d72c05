/*
 * Callable that hides the category picker by setting the shared flag that shows it back to false.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class CategoryPickerDismiss(
    private val showCategoryPicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showCategoryPicker.value = false
    }
}
