/*
 * Renders a full-screen long-text editor that keeps no text state of its own: the caller owns the
 * text and gets every accepted edit through onTextChange, so the field changes only when the
 * caller feeds the new value back. The layout runs top to bottom as a header (back arrow, title,
 * rewrite action), a text field filling the leftover height, the cost bar, and a footer with a
 * length counter, clear and done. The back arrow and the done button both end in onBack.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Eleven

/**
 * 全屏长文本编辑页：可编辑输入或粘贴的长文本，字数上限为 [maxChars]。
 */
@Composable
fun TTSEditScreen(
    text: String,
    maxChars: Int,
    charCount: Int,
    cost: Int,
    insufficient: Boolean,
    onTextChange: (String) -> Unit,
    onRewrite: () -> Unit,
    onClear: () -> Unit,
    onBack: () -> Unit
) {
    // This may be null when no software keyboard controller is available, which is why the done
    // button calls hide() through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Eleven.bg
    ) {
        // navigationBarsPadding keeps the footer above the system navigation bar; the text field's
        // weight(1f) then takes whatever height the header, cost bar and footer leave.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Unlike the done button, this calls onBack directly without hiding the keyboard
                // first.
                IconButton(onClick = onBack) {
                    Text("←", color = Eleven.accent, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                }
                Text(
                    text = "编辑文本",
                    modifier = Modifier.weight(1f),
                    color = Eleven.text,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Start
                )
                // isNotBlank disables the action for whitespace-only text such as "   ". The label
                // colour is set explicitly, so it repeats the same check to look dimmed when
                // disabled.
                TextButton(onClick = onRewrite, enabled = text.isNotBlank()) {
                    Text(
                        text = "AI 润色",
                        color = if (text.isNotBlank()) Eleven.accent else Eleven.subtle,
                        fontSize = 13.sp
                    )
                }
            }

            // Because a rejected edit is never passed on, nothing is truncated. For example, with
            // maxChars 5000 and 4990 characters present, pasting 20 more leaves the text exactly
            // as it was. The length is counted in UTF-16 code units.
            TextField(
                value = text,
                onValueChange = {
                    // 超出字数上限的输入整体忽略
                    if (it.length <= maxChars) onTextChange(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                singleLine = false,
                textStyle = TextStyle(
                    color = Eleven.text,
                    fontSize = 16.sp,
                    lineHeight = 26.sp
                ),
                placeholder = {
                    Text(
                        text = "输入或粘贴长文本…（最多 $maxChars 字）",
                        color = Eleven.subtle,
                        fontSize = 16.sp
                    )
                },
                // 不限行数：TextField 填满剩余高度并支持滚动
                maxLines = Int.MAX_VALUE,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = Eleven.accent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            // charCount, cost and insufficient are shown exactly as the caller passes them;
            // nothing here derives them from text.
            TtsCostBar(charCount, cost, insufficient)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The counter uses text.length directly, for example "120/5000", so it may differ
                // from the charCount shown in the cost bar.
                Text(
                    text = "${text.length}/$maxChars",
                    modifier = Modifier.weight(1f),
                    color = Eleven.subtle,
                    fontSize = 12.sp
                )
                // Clear stays enabled even when the text is already empty; what it resets is up to
                // onClear.
                TextButton(onClick = onClear) {
                    Text("清空", color = Eleven.subtle, fontSize = 12.sp)
                }
                // Hiding the keyboard before onBack keeps it from staying open over the screen the
                // user returns to.
                Button(
                    onClick = {
                        keyboardController?.hide()
                        onBack()
                    },
                    shape = com.dratezo.tts.ui.theme.Eleven.pill,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Eleven.ctaBg,
                        contentColor = Eleven.ctaFg
                    )
                ) {
                    Text("完成", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // This leaves a small gap between the footer and the navigation bar inset.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
