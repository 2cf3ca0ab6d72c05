package com.dratezo.tts.ui.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Confirmation text naming the voice that is about to be deleted
internal class DeleteConfirmText(private val deleteConfirm1: MutableState<Pair<String, String>?>) : @Composable () -> Unit { @Composable override fun invoke() { Text("\u786e\u5b9a\u8981\u5220\u9664\u97f3\u8272\u300c${getDeleteConfirm1(deleteConfirm1)!!.second}\u300d\u5417\uff1f") } }
