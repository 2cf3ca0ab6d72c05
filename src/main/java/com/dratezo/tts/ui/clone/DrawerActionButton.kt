/*
 * Renders a tappable tile whose tinted background, icon and label all come from the single [color]
 * argument, so a caller picks one accent and gets a matching look. The icon has no content
 * description, so only the label text names the action.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 音色卡抽屉里的操作按钮：图标在上，文字在下。 */
@Composable
internal fun DrawerActionButton(
    label: String,
    icon: ImageVector,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background is the accent at 12% alpha, a faint tint of the hue that the icon and text
    // use at full strength.
    Surface(onClick = onClick, shape = RoundedCornerShape(12.dp), color = color.copy(alpha = 0.12f), modifier = modifier) {
        Column(Modifier.padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(20.dp))
            // maxLines = 1 keeps tiles in a row the same height when one label is long.
            Text(label, color = color, fontSize = 12.sp, maxLines = 1)
        }
    }
}
