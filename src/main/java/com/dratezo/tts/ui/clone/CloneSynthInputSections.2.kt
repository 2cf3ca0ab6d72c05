package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * modeState 0 plays and also saves MP3, 1 only saves. Any other value leaves both buttons
 * unselected.
 */
@Composable
private fun LazyItemScope.OutputModeSection(modeState: Int, onModeChange: (Int) -> Unit) {
  SectionCard(title = "输出模式") {
    Row(verticalAlignment = Alignment.CenterVertically) {
      RadioButton(selected = modeState == 0, onClick = { onModeChange(0) })
      Text("直接播放 + 生成 MP3（带头部，可正常播放）")
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      RadioButton(selected = modeState == 1, onClick = { onModeChange(1) })
      Text("仅生成 MP3（只保存不播放）")
    }
  }
}

@Composable
private fun LazyItemScope.TextInputSection(text: String, onTextChange: (String) -> Unit) {
  SectionCard(title = "输入文本") {
    // The field only ever shows the caller's text, so edits appear only once the caller feeds the
    // new value back.
    OutlinedTextField(
      value = text,
      onValueChange = { onTextChange(it) },
      label = { Text("要合成的文字") },
      minLines = 3,
      modifier = Modifier.fillMaxWidth()
    )
  }
}

@Composable
private fun LazyItemScope.StyleInputSection(style: String, onStyleChange: (String) -> Unit) {
  SectionCard(title = "风格指令（可选）") {
    OutlinedTextField(
      value = style,
      onValueChange = { onStyleChange(it) },
      label = { Text("情感指令（可选，如：开心、悲伤、愤怒）") },
      minLines = 2,
      modifier = Modifier.fillMaxWidth()
    )
  }
}

@Composable
private fun LazyItemScope.SynthActionSection(
  isSynthesizing: Boolean,
  baseUrl: String,
  onSynthesize: () -> Unit
) {
  SectionCard {
    // Stays disabled while a synthesis runs, so repeat taps cannot start a second request. It is
    // also disabled while baseUrl is empty or whitespace only.
    Button(
      onClick = onSynthesize,
      modifier = Modifier.fillMaxWidth(),
      enabled = !isSynthesizing && baseUrl.isNotBlank()
    ) {
      if (isSynthesizing) {
        // The spinner appears beside the label, not in place of it. onPrimary keeps it in the same
        // colour as the button's text.
        CircularProgressIndicator(
          modifier = Modifier.size(20.dp),
          strokeWidth = 2.dp,
          color = MaterialTheme.colorScheme.onPrimary
        )
        Spacer(Modifier.width(8.dp))
      }
      Text("合成语音")
    }
  }
}
