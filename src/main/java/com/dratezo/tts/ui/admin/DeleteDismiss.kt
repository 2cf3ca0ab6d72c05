package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

// Dismissing the dialog clears the pending delete
internal class DeleteDismiss(private val deleteConfirm2: MutableState<Boolean>, private val deleteConfirm1: MutableState<Pair<String, String>?>) : () -> Unit { override fun invoke() { setDeleteConfirm2(deleteConfirm2, false); setDeleteConfirm1(deleteConfirm1, null) } }
