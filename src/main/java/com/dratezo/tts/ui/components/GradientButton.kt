/*
 * Draws a Material3 button whose fill is a gradient painted behind a transparent container, with
 * an optional loading spinner. It has three looks: ghost (transparent fill, faint white border,
 * half-transparent text) when disabledAsGhost is set and enabled is false, the caller's brush or
 * the theme gradient when enabled, and a fixed pale gradient when disabled without ghost mode.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.ui.theme.primaryGradientBrush

@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    height: Int = 50,
    corner: Int = 14,
    brush: Brush? = null,
    disabledAsGhost: Boolean = false
) {
    val ghost = disabledAsGhost && !enabled
    // Loading blocks clicks, but backgroundBrush checks only enabled, so a loading button keeps
    // its active gradient instead of the disabled one.
    val effectiveEnabled = enabled && !loading
    val shape = RoundedCornerShape(corner.dp)
    val backgroundBrush: Brush =
        if (ghost) Brush.horizontalGradient(listOf(androidx.compose.ui.graphics.Color.Transparent, androidx.compose.ui.graphics.Color.Transparent))
        else if (enabled) (brush ?: primaryGradientBrush)
        else Brush.horizontalGradient(listOf(androidx.compose.ui.graphics.Color(0xFFC4B5FD), androidx.compose.ui.graphics.Color(0xFFBFDBFE)))

    // The container colour is transparent so the Button's own fill does not cover the gradient
    // drawn by the background modifier in the same shape.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(height.dp)
            .background(backgroundBrush, shape)
            .clip(shape),
        enabled = effectiveEnabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = androidx.compose.ui.graphics.Color.Transparent,
        ),
        border = if (ghost) BorderStroke(1.dp, androidx.compose.ui.graphics.Color(0x55FFFFFF)) else null
    ) {
        if (loading) {
            // The 18 dp spinner and 8 dp spacer sit before the label, so the label moves right
            // while loading.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = androidx.compose.ui.graphics.Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = text,
            color = if (ghost) androidx.compose.ui.graphics.Color.White.copy(alpha = 0.5f)
            else androidx.compose.ui.graphics.Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
