/*
 * Shows a creator's level name and growth value over a progress bar toward the next level. A null
 * next threshold means the top level, shown as a full bar.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 创作者等级条：等级名 + 成长值进度；没有下一级时显示已满级。 */
@Composable
fun CreatorLevelBar(level: Int, levelName: String, growth: Int, nextLevelGrowth: Int?) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row {
            Text("Lv.$level ${levelName}", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.weight(1f))
            // The label switches between "growth / next" and a max-level note, depending only on
            // whether nextLevelGrowth is null.
            Text(
                if (nextLevelGrowth != null) "成长值 $growth / $nextLevelGrowth" else "成长值 $growth · 已满级",
                fontSize = 12.sp, color = MaterialTheme.colorScheme.outline,
            )
        }
        Spacer(Modifier.height(6.dp))
        // A null or non-positive threshold gives a full bar and avoids dividing by zero. Otherwise
        // the ratio is clamped: 150/200 gives 0.75, 250/200 gives 1.0, and negative growth gives
        // 0.
        val progress = if (nextLevelGrowth == null || nextLevelGrowth <= 0) 1f else (growth.toFloat() / nextLevelGrowth).coerceIn(0f, 1f)
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
    }
}
