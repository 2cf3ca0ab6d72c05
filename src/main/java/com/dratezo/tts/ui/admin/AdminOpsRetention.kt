/*
 * Renders the admin card for new-user retention. An empty list shows only a placeholder line. A
 * non-empty list shows a column header, up to ten data rows and a footnote defining the rate. Each
 * row shows a shortened registration date, the new-user count and the two rates. A rate is tinted
 * green only when it is above zero.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.OpsRetentionRow

/** Cohort retention: users registered on date X who have usage records on date X+1 or X+7. */
@Composable
fun OpsRetentionSection(rows: List<OpsRetentionRow>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
        ) {
            Text(
                "新用户留存",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF06B6D4),
            )
            Spacer(Modifier.height(10.dp))
            // When the list is empty, the header row and the footnote are skipped as well, so only
            // the placeholder text shows.
            if (rows.isEmpty()) {
                Text("暂无数据", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
            } else {
                // These weights (1.2, 0.8, 0.8, 0.8) must match the data rows below so the columns
                // line up; out of a total of 3.6, the date column gets a third of the width.
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("注册日", modifier = Modifier.weight(1.2f), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                    Text("新增", modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                    Text("次日", modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline, textAlign = TextAlign.End)
                    Text("7日", modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline, textAlign = TextAlign.End)
                }
                Spacer(Modifier.height(6.dp))
                // Shows the last ten list entries in reverse list order: for 25 rows, entries 16
                // to 25 appear with entry 25 first; shorter lists show every entry.
                rows.takeLast(10).reversed().forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Keeps only the last five characters of the date string; a shorter string
                        // is shown whole.
                        Text(row.date.takeLast(5), modifier = Modifier.weight(1.2f), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface)
                        Text(row.newUsers.toString(), modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The rate is printed unrounded with "%" appended, so it is treated as
                        // already a percentage (12.5 shows "12.5%"); zero, negative or NaN values
                        // fall to the outline colour.
                        Text("${row.nextDayRate}%", modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.bodySmall, color = if (row.nextDayRate > 0.0) Color(0xFF16A34A) else MaterialTheme.colorScheme.outline, textAlign = TextAlign.End)
                        Text("${row.day7Rate}%", modifier = Modifier.weight(0.8f), style = MaterialTheme.typography.bodySmall, color = if (row.day7Rate > 0.0) Color(0xFF16A34A) else MaterialTheme.colorScheme.outline, textAlign = TextAlign.End)
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text(
                    "留存率 = 该日注册用户在次日/第7天有使用记录的比例",
                    style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}
