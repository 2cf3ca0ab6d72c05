/*
 * Supplies two small action controls for moment cards, plus the colours they use. One is a
 * vertical icon-and-caption item in muted grey. The other is a pill whose icon, text and tinted
 * background all come from one accent colour. Each is clickable over its whole area and reports
 * taps only through onClick.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.TextMuted

/** 动态卡片操作的强调色：薄荷绿 / 灰。 */
internal val Mint = Color(0xFF3EB489)
/**
 * An alias for the theme's muted text colour, so card actions match other secondary text.
 */
internal val MutedGray = TextMuted

/** 图标 + 小字的操作项；[iconVariant] 垫在图标下方作底。 */
@Composable
internal fun IconAction(icon: ImageVector, label: String, onClick: () -> Unit, iconVariant: ImageVector? = null) {
    Column(
        Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The optional backdrop icon is larger than the main one (22 dp vs 16 dp) and is drawn
            // first at 20% alpha, so it shows as a faint shape behind it.
            if (iconVariant != null) Icon(iconVariant, null, Modifier.size(22.dp), tint = MutedGray.copy(alpha = 0.2f))
            // The label doubles as the icon's content description.
            Icon(icon, label, Modifier.size(16.dp), tint = MutedGray)
        }
        Text(label, fontSize = 10.sp, color = MutedGray)
    }
}

/** 圆角胶囊按钮：图标与文字用 [accent] 着色，底色为其淡色。 */
@Composable
internal fun ActionPill(icon: ImageVector, label: String, onClick: () -> Unit, accent: Color) {
    Surface(onClick = onClick, shape = RoundedCornerShape(999.dp), color = accent.copy(alpha = 0.15f)) {
        Row(Modifier.padding(horizontal = 10.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // An empty label gives the icon no description and drops the spacer and text, leaving
            // an icon-only pill.
            Icon(icon, label.ifEmpty { null }, Modifier.size(14.dp), tint = accent)
            if (label.isNotEmpty()) { Spacer(Modifier.width(4.dp)); Text(label, fontSize = 12.sp, color = accent) }
        }
    }
}
