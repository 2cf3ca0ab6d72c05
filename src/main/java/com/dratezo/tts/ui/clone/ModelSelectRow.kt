/*
 * Draws one option in a list of clone models, with a radio button, the model's name, an optional
 * description and its per-character price. The surface and the radio button share the same
 * onClick, so tapping either one reports the row. The selection is held by the caller and passed
 * in as [selected].
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.ui.theme.BrandBlue

/** 注册弹窗里的一个克隆模型：名称、说明与单价，选中项高亮。 */
@Composable
internal fun ModelSelectRow(model: CloneModel, selected: Boolean, onClick: () -> Unit) {
    // Selected rows get a faint brand-blue tint, and other rows use the theme's surfaceVariant.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = if (selected) BrandBlue.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selected, onClick = onClick)
            Column(Modifier.weight(1f)) {
                // Falls back to the model key when the display name is blank, so the row still has
                // a title.
                Text(model.name.ifBlank { model.key }, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                if (model.desc.isNotBlank()) {
                    Text(model.desc, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            // Any cost of zero or less shows as free. For example, costPerChar 2 shows "2"
            // followed by the per-character unit, and costPerChar 0 shows the free label.
            Text(
                if (model.costPerChar > 0) "${model.costPerChar} 积分/字" else "免费",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
        }
    }
}
