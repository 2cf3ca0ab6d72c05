/*
 * Builds the prompt for each confirmation step, and both prompts take the voice name from the
 * second element of the pending pair.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Confirmation text naming the voice that is about to be deleted
@Composable
internal fun DeleteConfirmText(deleteConfirm1: MutableState<Pair<String, String>?>) { Text("\u786e\u5b9a\u8981\u5220\u9664\u97f3\u8272\u300c${getDeleteConfirm1(deleteConfirm1)!!.second}\u300d\u5417\uff1f") }

@Composable
internal fun DeleteConfirm2Text(deleteConfirm1: MutableState<Pair<String, String>?>) {
    // When no pair is pending this shows an empty name, whereas DeleteConfirmText requires a pair.
    Text("此操作不可撤销，确定要删除「${deleteConfirm1.value?.second ?: ""}」吗？")
}
