package com.dratezo.tts.ui.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DeleteConfirmText(deleteConfirm1: MutableState<Pair<String, String>?>) {
    // Shows the pending item's second value, or an empty name when nothing is pending.
    Text("此操作不可撤销，确定要删除「${deleteConfirm1.value?.second ?: ""}」吗？")
}
