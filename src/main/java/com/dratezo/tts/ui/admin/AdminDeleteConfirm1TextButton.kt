/*
 * A cancel text button whose click clears the first delete confirmation through
 * AdminClearDeleteConfirm1Dismiss.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.Pair

@Composable
internal fun AdminDeleteConfirm1TextButton(deleteConfirm1: MutableState<Pair<String, String>?>) {
      TextButton(
        onClick = remember(deleteConfirm1) {
          AdminClearDeleteConfirm1Dismiss(deleteConfirm1)
        },
        content = { Text("取消") },
      )

}
