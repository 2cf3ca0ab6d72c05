package com.dratezo.tts.ui.tts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Brand

/** 雪夜主题下的内联单选配色。 */
internal val snowNightSelectPalette = InlineSelectPalette(
    buttonBackground = Brand.NightSurface,
    buttonContent = Brand.Cream,
    panelBackground = Brand.NightCard,
    itemContent = Brand.Fog,
    accent = Brand.Amber,
)

/**
 * 就地展开的单选：按钮显示 [title]，展开后列出 [options]，选中项打勾。
 * [optionEnabledColor] 为 true 时未选项也用按钮文字色，否则用较淡的条目色。
 */
@Composable
internal fun InlineExpandSingleSelect(
    title: String,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    options: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    optionEnabledColor: Boolean = false,
    palette: InlineSelectPalette = snowNightSelectPalette,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(palette.buttonBackground)
                .clickable { onExpandedChange(!expanded) }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, color = palette.buttonContent, fontSize = 13.sp, modifier = Modifier.weight(1f), maxLines = 1)
            Icon(
                if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = palette.buttonContent,
            )
        }
        AnimatedVisibility(expanded) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(palette.panelBackground)
            ) {
                options.forEach { opt ->
                    val isSel = opt == selected
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(opt) }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            opt,
                            color = when {
                                isSel -> palette.accent
                                optionEnabledColor -> palette.buttonContent
                                else -> palette.itemContent
                            },
                            fontSize = 13.sp,
                            fontWeight = if (isSel) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier.weight(1f),
                        )
                        if (isSel) Icon(Icons.Default.Check, null, tint = palette.accent, modifier = Modifier.size(16.dp))
                    }
                }
            }
        }
    }
}
