/*
 * Shows an alert dialog for editing an existing Moment's text and tags, starting from its current
 * values. Edits live in local Compose state that HashtagTextField reads and writes. Save launches
 * an update through the community repository and calls onSaved only when it succeeds. While the
 * request runs, a saving flag blocks outside dismissal and a second Save.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.composer.HashtagTextField
import kotlinx.coroutines.launch

/**
 * 编辑已发布的 Moment：只能改文字内容与 tags。
 * 保存成功后调用 [onSaved]。
 */
@Composable
fun MomentEditDialog(m: Moment, onDismiss: () -> Unit, onSaved: () -> Unit) {
    // The scope is tied to this composable, so a pending update is cancelled if the dialog leaves
    // composition.
    val scope = rememberCoroutineScope()
    // A remember with no key reads m only on first composition, so later recompositions keep the
    // user's edits; a null content starts as an empty string.
    var content by remember { mutableStateOf(TextFieldValue(m.content ?: "")) }
    // A null tag list starts as an empty list.
    var tags by remember { mutableStateOf(m.tags ?: emptyList<String>()) }
    // This flag is true from the Save click until the update returns.
    var saving by remember { mutableStateOf(false) }

    // Tapping outside is ignored while saving.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        title = { Text("编辑动态") },
        text = {
            Column {
                // Tag suggestions fall back to an empty list for any result other than Success.
                HashtagTextField(
                    value = content,
                    onValueChange = { content = it },
                    tags = tags,
                    onTagsChange = { tags = it },
                    suggestProvider = { q ->
                        when (val r = AppServices.communityRepo.tagSuggest(q)) {
                            is ApiResult.Success -> r.data
                            else -> emptyList()
                        }
                    },
                    placeholder = "编辑内容…",
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = !saving,
                onClick = {
                    saving = true
                    scope.launch {
                        // Text is trimmed before sending, so "  hi " is saved as "hi".
                        val r = AppServices.communityRepo.updateMoment(m.id, content.text.trim(), tags)
                        // Any other result skips onSaved, and this code does not dismiss itself.
                        if (r is ApiResult.Success) onSaved()
                        // The flag is reset in both cases, which re-enables Save.
                        saving = false
                    }
                },
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
