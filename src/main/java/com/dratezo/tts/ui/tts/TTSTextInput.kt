/*
 * Draws the text-to-speech input card: a tall text field with a toolbar of rewrite,
 * emotion-toggle, clear and example buttons and a character counter. The function keeps no state
 * of its own. The caller owns the text and the showEmotion flag, receives edits and taps through
 * callbacks, and must pass updated values back before anything on screen changes.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.purplePrimary

@Composable
fun TTSTextInput(
    text: String,
    maxChars: Int,
    showEmotion: Boolean,
    onTextChange: (String) -> Unit,
    onRewrite: () -> Unit,
    onToggleEmotion: () -> Unit,
    onClear: () -> Unit,
    onExample: () -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth comes before the horizontal padding, so the card spans the width minus a 16dp
    // gap on each side.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        shadowElevation = 2.dp
    ) {
        // fillMaxSize makes the column take whatever height the caller's modifier gives the card,
        // and the text field's weight shares out that height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // An edit that would exceed maxChars is dropped whole rather than truncated. With
            // maxChars 100, pasting 10 characters into a 95-character text is ignored and the old
            // text stays.
            TextField(
                value = text,
                onValueChange = { if (it.length <= maxChars) onTextChange(it) },
                modifier = Modifier.fillMaxWidth().weight(1f),
                placeholder = {
                    Text(
                        "输入你要朗读的文本，例如：你好，这是一段测试文字。",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                },
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedIndicatorColor = purplePrimary.copy(alpha = 0.6f),
                    unfocusedIndicatorColor = MaterialTheme.colorScheme.surfaceVariant
                ),
                maxLines = Int.MAX_VALUE
            )

            // 底部
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The button is disabled while the text is empty or only whitespace, so this
                    // button never sends onRewrite for blank text.
                    TextButton(onClick = onRewrite, enabled = text.isNotBlank()) {
                        Text(
                            "✨ 情感改写",
                            color = purplePrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The label follows showEmotion, which only changes when the caller reacts to
                    // onToggleEmotion.
                    TextButton(onClick = onToggleEmotion) {
                        Text(
                            if (showEmotion) "收起参数 ▴" else "⚙ 情感调整",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check is isNotEmpty rather than isNotBlank, so whitespace-only text
                    // still shows the clear button even though rewrite is disabled.
                    if (text.isNotEmpty()) {
                        TextButton(onClick = onClear) {
                            Text(
                                "✕ 清空",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    TextButton(onClick = onExample) {
                        Text(
                            "示例",
                            color = purplePrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    // 字数
                    val countColor = if (text.length > maxChars * 0.9f) MaterialTheme.colorScheme.error
                    else purplePrimary
                    // The counter switches to the error color once the length exceeds 90% of
                    // maxChars. With maxChars 100, 91 characters is red and 90 is not. The
                    // background uses the same color at 10% alpha.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = countColor.copy(alpha = 0.1f)
                    ) {
                        // The counter shows the current length over the limit, such as "42/500".
                        // Typed edits cannot push the length past maxChars, but text supplied
                        // directly by the caller is not checked here.
                        Text(
                            "${text.length}/$maxChars",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = countColor,
                            style = MaterialTheme.typography.labelMedium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
