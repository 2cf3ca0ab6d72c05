/*
 * Draws a rounded 20 dp toggle box and a labelled row built on it. SynthCheckbox keeps no state of
 * its own. It shows the checked value it is given, and on click it passes the negation to
 * onChange. The caller must store the new value and recompose for the box to change.
 * AiDeclarationRow places the box beside a fixed label and forwards its callback unchanged.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 大勾方框：选中后填充 accent，白色 check 图标。点方框切换。
 */
@Composable
fun SynthCheckbox(
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val accent = Color(0xFF3D4A3F)
    // Clip comes before background so the fill follows the rounded corners. The border is added
    // only when unchecked. clickable is last, so the whole 20 dp box is the tap target.
    Box(
        modifier = modifier
            .size(20.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(if (checked) accent else Color.White)
            .then(
                if (checked) Modifier
                else Modifier.border(2.dp, Color(0xFF8BC34A), RoundedCornerShape(5.dp))
            )
            .clickable { onChange(!checked) },
        contentAlignment = Alignment.Center,
    ) {
        // The check icon appears only when checked and is centred by contentAlignment.
        if (checked) {
            Icon(
                Icons.Rounded.Check,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = Color.White,
            )
        }
    }
}

/** AI 生成声明：勾选后发布时带 is_ai_generated。 */
@Composable
fun AiDeclarationRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The row adds no state and hands its callback straight through.
        SynthCheckbox(checked = checked, onChange = onCheckedChange)
        Spacer(Modifier.width(8.dp))
        Text("声明：含 AI 生成内容", color = Color(0xFFC8D2C8), fontSize = 12.sp)
    }
}
