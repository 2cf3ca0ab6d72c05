/*
 * Stores the id and name of the item to delete as one pair in deleteConfirm.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal class SetDeleteConfirm(
    private val deleteConfirm: MutableState<Pair<String, String>?>
) : (String, String) -> Unit {
    override fun invoke(id: String, name: String) {
        deleteConfirm.value =
            Pair(id, name)
    }
}
