package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

// Closes the delete confirmation without deleting
internal class DeleteCancel(private val deleteConfirm2: MutableState<Boolean>, private val deleteConfirm1: MutableState<Pair<String, String>?>) : () -> Unit { override fun invoke() { setDeleteConfirm2(deleteConfirm2, false); setDeleteConfirm1(deleteConfirm1, null) } }
