/*
 * Draws a stateless one-line header: a bold count followed by a smaller, muted label.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 作品分区顶部：数量 + 分区名。 */
@Composable
fun WorksStatHeader(count: Int, subtitle: String) {
    // Alignment.Bottom lines up the 12sp label with the bottom of the 20sp count instead of
    // centering it.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.Bottom) {
        Text(count.toString(), color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(6.dp))
        Text(subtitle, color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
    }
}
