/*
 * Renders the entry card of the clone page: a title, a hint line and two equal-width buttons, one
 * to record live and one to pick an audio file. The card holds no state of its own. Each button
 * passes its click straight to the callback the caller supplies, and that caller decides what
 * recording or picking does.
 */
package com.dratezo.tts.ui.clone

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
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.BrandBlue

/** 克隆入口卡：现场录制或上传一段音频。 */
@Composable
internal fun CloneEntryCard(onRecord: () -> Unit, onPickAudio: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 2.dp,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("创建克隆音色", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            // The 3 to 30 second range is only shown as text; nothing in this card checks the
            // length of the audio.
            Text("录制或上传 3~30 秒清晰人声", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Spacer(Modifier.height(12.dp))
            // Both buttons take weight 1f, so they split the row width evenly after the 10 dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Recording is the filled brand-blue button and uploading the outlined one, which
                // gives recording the stronger look.
                Button(
                    onClick = onRecord,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = BrandBlue),
                ) {
                    // The icon has no content description because the text beside it already names
                    // the action; the upload icon works the same way.
                    Icon(Icons.Default.Mic, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("录制声音")
                }
                OutlinedButton(onClick = onPickAudio, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Default.UploadFile, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("上传音频")
                }
            }
        }
    }
}
