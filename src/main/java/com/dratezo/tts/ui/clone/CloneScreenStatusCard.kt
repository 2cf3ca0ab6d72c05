/*
 * Composable that renders state.errorMsg as a full-width banner with rounded corners, tinted green
 * or with the theme error color. A single test on the message text picks both the text color and
 * the background. Each background is the matching text color at 10% alpha.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun CloneScreenStatusCard(state: CloneState) {
        // Insets are 16dp at each side and 8dp on top, and no bottom padding is applied here.
        Box(Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)) {
            // 成功提示用绿色，其余按错误色显示
            val isOk = state.errorMsg.startsWith("注册成功")
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = if (isOk) Color(0xFF2E7D32).copy(alpha = 0.1f)
                else MaterialTheme.colorScheme.error.copy(alpha = 0.1f)
            ) {
                // The text uses the same color as the surface tint, but at full opacity.
                Text(
                    state.errorMsg,
                    color = if (isOk) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(10.dp)
                )
            }
        }
    }
