/*
 * A delete button in the theme's error color that sets the second delete confirmation flag to true
 * when clicked.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun AdminDeleteConfirm2Button(deleteConfirm2: MutableState<Boolean>) {
      Button(
        onClick = remember(deleteConfirm2) {
          // It is remembered per state holder so recomposition keeps the same callback; a click
          // only flips the flag and deletes nothing itself.
          AdminSetDeleteConfirm2True(deleteConfirm2)
        },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        content = { Text("删除") },
      )

}
