package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun SampleBadge() {
  // Fixed colours that ignore MaterialTheme, so the badge looks the same in light and dark themes.
  Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFE8EAF6)) {
    Text(
      "📖 朗读",
      modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
      color = Color(0xFFE9C46A),
      style = MaterialTheme.typography.labelMedium
    )
  }
}
