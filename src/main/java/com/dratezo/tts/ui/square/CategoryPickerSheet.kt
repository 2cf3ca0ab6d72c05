/*
 * Shows a list of categories with their counts, inside a column capped at a fraction of the screen
 * height. The caller passes name/count pairs and the current name, and keeps the selection and the
 * sheet's visibility in its own state. Tapping a row reports that name to the caller, then asks it
 * to close the sheet.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratezo.tts.ui.theme.PurplePrimary
import com.dratezo.tts.ui.theme.TextPrimary

/** 分类选择器：列出分类及其数量，点选后回调并关闭。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CategoryPickerSheet(
    categories: List<Pair<String, Long>>,
    current: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val configuration = LocalConfiguration.current
    // Caps the sheet at 60% of the screen height. For example, an 800dp-tall screen gives a 480dp
    // limit.
    val maxSheetHeight = (configuration.screenHeightDp * 0.6f).dp
    // Only a maximum height is set, and the vertical padding is applied inside that limit.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = maxSheetHeight)
            .padding(vertical = 12.dp),
    ) {
            // 标题
            Text(
                "选择分类",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
            )

            // The weight gives the list only the height left after the title, so a long list
            // scrolls here and the title stays on screen.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Each pair is split into name and count. Highlighting uses exact string equality
                // with current, so no row is highlighted if nothing matches, and duplicate names
                // are all highlighted.
                items(categories) { (name, count) ->
                    val selected = name == current
                    // onSelect runs before onDismiss, so the caller records the choice before the
                    // sheet is closed.
                    Surface(
                        onClick = { onSelect(name); onDismiss() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 3.dp),
                        shape = RoundedCornerShape(14.dp),
                        color = if (selected) PurplePrimary.copy(alpha = 0.1f) else Color.White,
                        border = if (selected) BorderStroke(1.dp, PurplePrimary) else null,
                    ) {
                        Row(
                            Modifier.padding(horizontal = 14.dp, vertical = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The label combines the name and count, so "News" with 12 items reads
                            // "News (12)".
                            Text(
                                "$name ($count)",
                                color = if (selected) PurplePrimary else TextPrimary,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                }
            }
    }
}
