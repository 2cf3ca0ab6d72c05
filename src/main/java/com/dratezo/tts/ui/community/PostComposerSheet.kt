/*
 * Collects a forum post's title, category and body and publishes it through the community
 * repository. The editor works on a TextFieldValue. Only its text is converted by markerToTipTap
 * before sending, and the request is tagged as richtext. A publishing flag disables the button and
 * blocks dismissal of the sheet until the request returns. onPublished runs only on success; an
 * error shows a toast and leaves the sheet open with its input.
 */
package com.dratezo.tts.ui.community

import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.composer.RichPostEditor
import com.dratezo.tts.ui.community.composer.markerToTipTap
import kotlinx.coroutines.launch

/** 贴吧发帖：标题、分类与正文（标记存为 richtext）。发布中不可关闭。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostComposerSheet(
    onDismiss: () -> Unit,
    onPublished: () -> Unit
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf(TextFieldValue("")) }
    // Defaults to the first category, so POST_CATEGORIES must not be empty, or first() throws.
    val category = remember { mutableStateOf(POST_CATEGORIES.first().first) }
    val publishing = remember { mutableStateOf(false) }

    // Dismiss requests are ignored while publishing, so the sheet stays until the request
    // finishes.
    ModalBottomSheet(onDismissRequest = { if (!publishing.value) onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("发帖", color = MaterialTheme.colorScheme.onBackground, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Input beyond 100 characters is cut off as it is typed; for example, pasting 120
            // characters keeps the first 100.
            OutlinedTextField(value = title.value, onValueChange = { title.value = it.take(100) },
                modifier = Modifier.fillMaxWidth(), label = { Text("标题") }, singleLine = true)
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                POST_CATEGORIES.forEach { (k, lbl) ->
                    FilterChip(selected = category.value == k, onClick = { category.value = k }, label = { Text(lbl, fontSize = 12.sp) })
                }
            }
            RichPostEditor(value = content.value, onValueChange = { content.value = it }, modifier = Modifier.fillMaxWidth())
            // The flag is set before the coroutine starts, so the button disables right away. The
            // button also stays disabled unless both title and body contain non-blank text.
            Button(onClick = {
                publishing.value = true
                scope.launch {
                    // Title and body text are trimmed before sending. The selection and
                    // composition parts of the TextFieldValue are not sent.
                    val body = mapOf<String, Any>("title" to title.value.trim(), "content" to markerToTipTap(content.value.text.trim()),
                        "content_format" to "richtext", "category" to category.value)
                    // A blank error message falls back to a generic failure toast.
                    when (val r = AppServices.communityRepo.publishPost(body)) {
                        is ApiResult.Success -> { Toast.makeText(ctx, "发布成功", Toast.LENGTH_SHORT).show(); onPublished() }
                        is ApiResult.Error -> Toast.makeText(ctx, r.message.ifBlank { "发布失败" }, Toast.LENGTH_SHORT).show()
                    }
                    // Runs after both outcomes, so a failed attempt enables the button again. If
                    // the scope is cancelled while the request is pending, for example because the
                    // sheet left composition, this line does not run.
                    publishing.value = false
                }
            }, enabled = !publishing.value && title.value.isNotBlank() && content.value.text.isNotBlank(),
                modifier = Modifier.fillMaxWidth()) { Text(if (publishing.value) "发布中…" else "发表") }
        }
    }
}
