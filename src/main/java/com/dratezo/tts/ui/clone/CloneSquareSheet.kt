/*
 * Form for submitting one clone voice to the voice square. The name starts as the voice's current
 * name, and description and category start empty; all three reset when a different voice id is
 * passed. Submitting calls cloneRepo.applyToSquare in a coroutine. On success the returned text is
 * shown as a toast and the sheet closes; on error the message appears above the buttons. The
 * submitting flag disables the button while a request is running.
 */
package com.dratezo.tts.ui.clone

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.tts.SQUARE_CATEGORIES
import kotlinx.coroutines.launch

/** 把克隆音色共享到音色广场：填写名称、介绍与分类后提交审核。 */
@Composable
internal fun CloneSquareSheet(voice: CloneVoice, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var name by remember(voice.id) { mutableStateOf(voice.name) }
    var description by remember(voice.id) { mutableStateOf("") }
    var category by remember(voice.id) { mutableStateOf("") }
    // Unlike the fields above, these are not keyed by voice id, so submitting and error carry over
    // if the voice changes while the sheet stays in composition.
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("共享到音色广场", fontWeight = FontWeight.Bold, fontSize = 17.sp)
        Text("审核通过后他人可使用此音色合成", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        OutlinedTextField(name, { name = it }, label = { Text("音色名称") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(description, { description = it }, label = { Text("音色介绍") }, modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Tapping the selected chip clears it, so an empty string means no category, and that
            // empty string is what gets submitted.
            items(SQUARE_CATEGORIES) { c ->
                FilterChip(selected = category == c, onClick = { category = if (category == c) "" else c }, label = { Text(c) })
            }
        }
        if (error.isNotEmpty()) Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text("取消") }
            // Disabled while a request runs or while the name is blank, which blocks double
            // submission and an empty name.
            Button(
                enabled = !submitting && name.isNotBlank(),
                onClick = {
                    submitting = true
                    error = ""
                    scope.launch {
                        // Name and description are trimmed before sending. Category is sent as
                        // stored, either one of SQUARE_CATEGORIES or empty.
                        when (val r = AppServices.cloneRepo.applyToSquare(voice.id, name.trim(), description.trim(), category)) {
                            is ApiResult.Success -> {
                                // The success payload is used directly as the toast text.
                                Toast.makeText(ctx, r.data, Toast.LENGTH_SHORT).show()
                                onDismiss()
                            }
                            is ApiResult.Error -> error = r.message
                        }
                        // Reached after either branch; on success, onDismiss has already run by
                        // this point.
                        submitting = false
                    }
                },
            ) { Text(if (submitting) "提交中..." else "提交审核") }
        }
    }
}
