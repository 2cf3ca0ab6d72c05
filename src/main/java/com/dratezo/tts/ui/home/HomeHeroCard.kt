/*
 * Renders the home screen's main card: a purple hero block on top that calls onTts when tapped,
 * then two entry rows, separated by a divider, that call onMyVoices and onChooseVip. The outer
 * column insets the card, clips it to rounded corners and paints a translucent backdrop, so the
 * hero and rows are drawn inside that clip. The private FeatureRow composable draws both entry
 * rows from the icon, texts, tint and callback it is given. The card keeps no state and only
 * forwards taps to the three lambdas.
 */
package com.dratezo.tts.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.purplePrimary

/**
 * 首页主卡片：暖紫 Hero 区 + 两条功能入口行。
 */
@Composable
fun HomeHeroCard(
    onTts: () -> Unit,
    onMyVoices: () -> Unit,
    onChooseVip: () -> Unit
) {
    // Only the divider takes its color from the active theme; every other color in the card is a
    // fixed literal.
    val dividerColor = MaterialTheme.colorScheme.surfaceVariant
    // Padding comes before clip, so the 26dp corners are cut on the inset area. Background comes
    // after clip, so the backdrop is rounded too; its alpha byte 0x8C is 140/255, about 55%
    // opaque.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(Color(0x8C243347))
    ) {
        // Hero 区（暖紫主色）
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(purplePrimary)
                .clickable(onClick = onTts)
                .padding(horizontal = 24.dp, vertical = 52.dp)
        ) {
            // A small, widely tracked label above the headline.
            Text(
                text = "AI 语音合成",
                color = Color(0xFFA9B7A5),
                fontSize = 11.sp,
                letterSpacing = 2.sp
            )
            Spacer(Modifier.height(16.dp))
            // The embedded newline always breaks the headline into two lines. The 56sp line height
            // adds vertical space around the 38sp glyphs.
            Text(
                text = "让你的文字\n讲出温度",
                color = Color.White,
                fontSize = 38.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                letterSpacing = 0.6.sp,
                lineHeight = 56.sp
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = "3000+ 字 · 全音色 · 免费试听",
                color = Color(0xFFBCC6B7),
                fontSize = 14.sp
            )
        }

        // 入口行
        Column(modifier = Modifier.fillMaxWidth()) {
            // Both rows use the same tint, so only the icon, texts and callback tell them apart.
            FeatureRow(
                iconVector = Icons.Default.Person,
                title = "我的音色",
                subtitle = "管理已克隆的声音",
                iconTint = Color(0xFFDDE6DC),
                onClick = onMyVoices
            )
            HorizontalDivider(
                thickness = 1.dp,
                color = dividerColor
            )
            FeatureRow(
                iconVector = Icons.Default.WorkspacePremium,
                title = "选择会员方案",
                subtitle = "解锁批量合成与高清音质",
                iconTint = Color(0xFFDDE6DC),
                onClick = onChooseVip
            )
        }
    }
}

/**
 * One tappable entry row: a leading icon, a title and subtitle stack, and a trailing arrow.
 */
@Composable
private fun FeatureRow(
    iconVector: ImageVector,
    title: String,
    subtitle: String,
    iconTint: Color,
    onClick: () -> Unit
) {
    // Clickable sits before padding, so the whole row, including its 18dp by 20dp padding, is the
    // touch target and ripple area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon's content description reuses the title, so accessibility services read the
        // row's name.
        Icon(
            imageVector = iconVector,
            contentDescription = title,
            modifier = Modifier.size(26.dp),
            tint = iconTint
        )
        Spacer(Modifier.width(22.dp))
        // Weight 1f gives the text column all the width left after the icon, spacer and arrow,
        // which pins the arrow to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, color = Color(0xFFEDEBE2), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = Color(0xFFBCC6B7), fontSize = 11.sp)
        }
        // A null description marks the arrow as decorative, so accessibility services skip it.
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFBCC6B7)
        )
    }
}
