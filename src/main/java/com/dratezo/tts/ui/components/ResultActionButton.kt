/*
 * Draws a 48dp-tall button with rounded corners and a left-to-right gradient of the given colors.
 * In white it shows either a spinner or an optional icon followed by the label. The loading flag
 * controls both what is shown and whether taps register, so onClick cannot fire while the spinner
 * is visible. The button sets no width of its own, so its width comes from the caller's modifier
 * and its content.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ResultActionButton(
    label: String,
    icon: ImageVector?,
    colors: List<Color>,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first, followed by the fixed height, the gradient and the
    // click handling. Brush.horizontalGradient requires at least two colors when no stops are
    // given, so colors must hold two or more entries.
    Box(
        modifier = modifier
            .height(48.dp)
            .background(
                brush = Brush.horizontalGradient(colors),
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(enabled = !loading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (loading) {
            // The spinner is 18dp, the same size as the icon, so the button's content keeps about
            // the same size when loading starts.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // A null icon drops both the icon and its 6dp gap, leaving only the centered
                // label.
                if (icon != null) {
                    // The icon is decorative, with a null description, because the label text
                    // already states the action.
                    Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
                    Spacer(Modifier.width(6.dp))
                }
                Text(label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
