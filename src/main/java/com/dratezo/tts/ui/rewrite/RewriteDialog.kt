/*
 * Offers an AI rewrite of a given text in one of four styles and hands back the chosen result. The
 * style chips, the request button and the result area share dialog-local state. A request sends
 * originalText and the style's request value to the rewrite repository, then shows either the
 * result or an error message. Confirm passes the current result to onUseResult, and dismissal only
 * calls onDismiss.
 */
package com.dratezo.tts.ui.rewrite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/** 改写风格：请求值 → 标签 */
private val REWRITE_STYLES = listOf(
    "polish" to "润色",
    "formal" to "正式",
    "casual" to "口语",
    "concise" to "精简",
)

/**
 * AI 润色：选择风格改写原文，满意后用结果替换原文。TTS 页与克隆合成弹窗共用。
 */
@Composable
fun RewriteDialog(
    originalText: String,
    onDismiss: () -> Unit,
    onUseResult: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The default is the first style's request value, not its label.
    var style by remember { mutableStateOf(REWRITE_STYLES.first().first) }
    var result by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("AI 润色", fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    REWRITE_STYLES.forEach { (value, label) ->
                        FilterChip(selected = style == value, onClick = { style = value }, label = { Text(label) })
                    }
                }
                Spacer(Modifier.height(8.dp))
                // A request clears the old error but keeps the previous result until a new one
                // arrives. The button is disabled while loading and for blank text, so requests do
                // not overlap.
                Button(
                    onClick = {
                        loading = true
                        error = ""
                        scope.launch {
                            // Success changes only result and failure changes only error. After a
                            // failed retry, the last good result therefore stays available to the
                            // confirm button.
                            when (val r = AppServices.rewriteRepo.rewrite(originalText, style)) {
                                is ApiResult.Success -> result = r.data
                                is ApiResult.Error -> error = r.message
                            }
                            // This runs after either branch, which re-enables the button.
                            loading = false
                        }
                    },
                    enabled = !loading && originalText.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(if (result.isEmpty()) "开始润色" else "重新润色") }
                Spacer(Modifier.height(8.dp))
                // The cases are checked in order, so the spinner hides everything else and an
                // error hides any result still held.
                when {
                    loading -> CircularProgressIndicator()
                    error.isNotEmpty() -> Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    result.isNotEmpty() -> Text(result, fontSize = 14.sp)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onUseResult(result) }, enabled = result.isNotBlank()) { Text("使用结果") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
