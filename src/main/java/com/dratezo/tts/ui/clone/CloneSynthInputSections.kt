/*
 * Compose sections for a voice-clone synthesis screen: a text card with a character cap, rewrite
 * button and counters, an optional emotion-instruction field with preset chips, and LazyItemScope
 * cards for output mode, plain text, style and the synthesize button. Every composable is
 * stateless. It draws the values it is given and reports edits through callbacks, so the caller
 * holds the state and must pass new values back before any field visibly changes.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.ui.theme.purplePrimary
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RadioButton

@Composable
fun CloneSynthTextSection(
    text: String,
    maxChars: Int,
    points: Int,
    estimatedCost: Int,
    onTextChange: (String) -> Unit,
    onRewrite: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xE61B2A3E),
        shadowElevation = 2.dp,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            OutlinedTextField(
                value = text,
                onValueChange = { if (it.length <= maxChars) onTextChange(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 240.dp, max = 360.dp),
                placeholder = { Text("输入要合成的文本") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = purplePrimary.copy(alpha = 0.6f),
                    unfocusedBorderColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
                maxLines = 12,
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The button is enabled only when the text has a non-whitespace character, so "
                // " keeps it disabled.
                TextButton(
                    onClick = onRewrite,
                    enabled = text.isNotBlank(),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text("改写")
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The count is String.length in UTF-16 units, which is the same measure the
                    // maxChars check uses, so the counter never shows more than maxChars after an
                    // edit.
                    InfoChip("${text.length}/$maxChars 字")
                    Spacer(Modifier.width(8.dp))
                    InfoChip("剩余 $points")
                }
            }
        }
    }
}

@Composable
fun CloneSynthEmotionSection(
    instruction: String,
    presets: List<EmotionPreset>,
    supportsEmotion: Boolean,
    onInstructionChange: (String) -> Unit,
) {
    // The early return emits nothing, so when emotion is unsupported this section takes up no
    // space in the parent layout.
    if (!supportsEmotion) return
    Column {
        OutlinedTextField(
            value = instruction,
            onValueChange = { if (it.length <= 100) onInstructionChange(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("情绪指令") },
            shape = RoundedCornerShape(12.dp),
            singleLine = true,
        )
        Text(
            text = "${instruction.length}/100",
            modifier = Modifier.align(Alignment.End),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodySmall,
        )
        // A chosen preset is passed straight to onInstructionChange and does not go through the
        // 100-character check above.
        EmotionPresetChips(presets, instruction) { onInstructionChange(it) }
    }
}

@Composable
private fun LazyItemScope.OutputModeSection(modeState: Int, onModeChange: (Int) -> Unit) {
  SectionCard(title = "输出模式") {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The mode is encoded as an Int. 0 selects play plus MP3 and 1 selects MP3 only. Any other
      // value leaves both radio buttons unselected.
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
    Button(
      onClick = onSynthesize,
      modifier = Modifier.fillMaxWidth(),
      enabled = !isSynthesizing && baseUrl.isNotBlank()
    ) {
      // While synthesizing, a small spinner and an 8dp gap come before the label inside the
      // button's content row. The label stays visible in both states.
      if (isSynthesizing) {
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
