/*
 * Draws a header row for the top of a dialog: a white icon, a title and a one-line subtitle on a
 * horizontal brand-blue gradient, with a close button at the end that calls onDismiss. It only
 * lays out what it is given and keeps no state.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.dratezo.tts.ui.theme.BrandBlue
import com.dratezo.tts.ui.theme.BrandBlueDark

/** 弹窗顶部渐变头：图标、标题、副标题与关闭按钮。 */
@Composable
internal fun DialogGradientHeader(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onDismiss: () -> Unit,
) {
    // The gradient runs left to right, from BrandBlue to BrandBlueDark, under the whole row. The
    // end padding is smaller than the start because the close IconButton sits at that edge.
    Row(
        Modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(BrandBlue, BrandBlueDark)))
            .padding(start = 20.dp, top = 16.dp, bottom = 16.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This icon is decorative and has no content description; only the close button carries
        // one, "关闭", for screen readers.
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the texts all the width left over after the icon and the button, which
        // keeps the close button at the far end.
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // A long subtitle is cut to one line, and the 75% alpha sets it apart from the title.
            Text(subtitle, color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp, maxLines = 1)
        }
        IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, contentDescription = "关闭", tint = Color.White)
        }
    }
}
