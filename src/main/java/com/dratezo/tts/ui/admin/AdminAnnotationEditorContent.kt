package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.components.RichTextEditor
import kotlin.jvm.internal.Lambda

/**
 * Body of the annotation editor. Edits write straight into the two shared states, so the caller
 * holds the latest title and content after every keystroke.
 */
internal class AdminAnnotationEditorContent(
  private val annTitle: MutableState<String>,
  private val annContent: MutableState<String>,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, `$changed`: Int) {
    val `$dirty` = `$changed`
    // Skip only when nothing changed and the composer allows skipping
    if ((`$changed` and 0x0000000B) != 0x00000002 || !composer.skipping) {

      if (isTraceInProgress()) {
        traceEventStart(
          -0x64B7A649,
          `$dirty`,
          -1,
          "com.dratezo.tts.ui.admin.AdminScreen.<anonymous>.<anonymous> (AdminScreen.kt:270)",
        )
      }
      Column {
        OutlinedTextField(
          value = annTitle.value,
          onValueChange = remember(annTitle) {
            { v: String -> annTitle.value = v }
          },
          modifier = Modifier.fillMaxWidth(),
          label = `ComposableSingletons$AdminScreenKt`.`lambda-3`,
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

      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Inputs are unchanged, so the editor emitted last time is kept as it is.
      composer.skipToGroupEnd()
    }
  }
}
