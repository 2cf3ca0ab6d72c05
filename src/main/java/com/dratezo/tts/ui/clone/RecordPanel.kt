package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun RecordControlButton(
  isRecording: Boolean,
  onStartRecord: () -> Unit,
  onStopRecord: () -> Unit
) {
  // Exactly one button is shown at a time. The stop icon is larger (48dp against 40dp) and red, so
  // the recording state stands out.
  if (!isRecording) {
    IconButton(onClick = onStartRecord) {
      Icon(
        imageVector = Icons.Default.Mic,
        contentDescription = "录制",
        modifier = Modifier.size(40.dp),
        tint = Color.White
      )
    }
  } else {
    IconButton(onClick = onStopRecord) {
      Icon(
        imageVector = Icons.Default.Stop,
        contentDescription = "停止",
        modifier = Modifier.size(48.dp),
        tint = Color(0xFFE53935)
      )
    }
  }
}

@Composable
private fun RecordingActionRow(
  onReRecord: () -> Unit,
  onClose: () -> Unit
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    // weight(1f) gives re-record all width left after the close button takes what its text needs.
    Button(onClick = onReRecord, modifier = Modifier.weight(1f)) {
      Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = Color.White
      )
      Spacer(Modifier.width(4.dp))
      Text("重录")
    }
    TextButton(onClick = onClose) {
      Text("关闭")
    }
  }
}
