/*
 * Renders a single-line title field above a rich text editor, and both are bound to MutableState
 * holders that the caller owns. Each keystroke writes straight into the matching state, which
 * recomposes this content with the new value. The caller can then read the edited title and
 * content without any extra callback.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.components.RichTextEditor

@Composable
internal fun AdminAnnotationEditorContent(
  annTitle: MutableState<String>,
  annContent: MutableState<String>,
) {
      Column {
        OutlinedTextField(
          value = annTitle.value,
          onValueChange = remember(annTitle) {
            { v: String -> annTitle.value = v }
          },
          modifier = Modifier.fillMaxWidth(),
          label = { Text("标题") },
          singleLine = true,
        )
        Spacer(modifier = Modifier.height(8.dp))

        RichTextEditor(
          annContent.value,
          remember(annContent) {
            { v: String -> annContent.value = v }
          },
          "内容（选中文字后点工具栏设置格式）",
          5000,
        )
      }

}
