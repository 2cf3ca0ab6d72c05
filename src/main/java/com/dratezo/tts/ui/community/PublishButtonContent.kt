/*
 * Fills the publish button's row with a small white spinner while the shared publishing flag is
 * true, and with the bold publish label otherwise.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Content of the publish button in [MomentComposerSheet].
 */
@Composable
fun RowScope.PublishButtonContent(
    publishing: MutableState<Boolean>
) {
                // publishing.value is read during composition, so the button content recomposes
                // whenever the flag changes.
                if (publishing.value) {
                    CircularProgressIndicator(
                        Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp
                    )
                } else {
                    Text("发表 · 得积分", fontWeight = FontWeight.SemiBold)
                }
}
