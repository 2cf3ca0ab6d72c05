/*
 * Renders an outlined text field that checks the text up to the cursor for an @ followed by a
 * partial word and, while one is there, shows a dropdown of up to eight matching handles. Picking
 * a handle calls insertMention, which swaps the @ and partial word for the full mention plus a
 * space, and sends the result out through onValueChange. The caller owns the TextFieldValue, while
 * popup visibility and the query are remembered local state. insertAtCursor separately splices any
 * text in at the cursor.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

/**
 * 输入框，支持 [@handle] 联想。当光标前为 @ 及其后的查询词时弹出候选；选中后插入 @handle 追加空格。
 * @param value 当前输入状态（含文本与光标）
 * @param onValueChange 文本/光标变化回调
 * @param suggestions 可选 handle 列表
 */
@Composable
fun MentionTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    suggestions: List<String>,
    placeholder: String,
    modifier: Modifier = Modifier,
    minLines: Int = 2,
    maxLines: Int = 4
) {
    // Changes only when the user edits or picks from the popup, so a value set from outside the
    // field does not open or close the popup.
    var mentionPopupVisible by remember { mutableStateOf(false) }
    var mentionQuery by remember { mutableStateOf("") }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        OutlinedTextField(
            value = value,
            onValueChange = { newVal ->
                val textBefore = newVal.text.substring(0, newVal.selection.end)
                val match = Regex("@([^\\s@]*)$").find(textBefore)
                if (match != null) {
                    mentionPopupVisible = true
                    // A bare trailing @ gives an empty query, which every suggestion contains. For
                    // "hi @an" the query is "an", and for "hi @an bob" there is no match.
                    mentionQuery = match.groupValues[1]
                } else {
                    mentionPopupVisible = false
                }
                onValueChange(newVal)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder) },
            maxLines = maxLines,
            minLines = minLines,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = Color(0xFF2E7D32),
                focusedBorderColor = Color(0xFF2E7D32).copy(alpha = 0.45f),
                unfocusedBorderColor = Color(0xFFE2DED5)
            )
        )
        if (mentionPopupVisible) {
            // Not focusable, so the text field keeps keyboard focus and typing goes on narrowing
            // the list.
            DropdownMenu(
                expanded = mentionPopupVisible,
                onDismissRequest = { mentionPopupVisible = false },
                properties = PopupProperties(focusable = false)
            ) {
                // Matching is a case-sensitive substring test. Blank handles are dropped and
                // duplicates removed before the list is capped at eight.
                val filtered = suggestions
                    .filter { it.contains(mentionQuery) && it.isNotBlank() }
                    .distinct()
                    .take(8)
                // When nothing matches, a hint row is shown, and tapping it only closes the popup.
                if (filtered.isEmpty()) {
                    DropdownMenuItem(
                        text = { Text("继续输入以搜索…", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) },
                        onClick = { mentionPopupVisible = false }
                    )
                }
                filtered.forEach { handle ->
                    DropdownMenuItem(
                        text = { Text("@$handle") },
                        onClick = {
                            val newText = insertMention(value, handle)
                            onValueChange(newText)
                            mentionPopupVisible = false
                            mentionQuery = ""
                        }
                    )
                }
            }
        }
    }
}

/** 将 @ 及当前 query 替换为 "@handle " 并移动光标到末尾 */
fun insertMention(value: TextFieldValue, handle: String): TextFieldValue {
    val text = value.text
    // Only the selection end is used, so any selected text stays before the cursor.
    val selectionStart = value.selection.end
    val before = text.substring(0, selectionStart)
    val after = text.substring(selectionStart)
    // The last @ before the cursor starts the span that gets replaced. If there is none, the
    // handle is inserted at the cursor.
    val atIndex = before.lastIndexOf('@')
    val prefix = if (atIndex >= 0) before.substring(0, atIndex) else before
    val insert = "@$handle "
    val newText = prefix + insert + after
    // For "hi @an|x" the cursor is at 6 and @ is at 3, giving "hi @anna x" with the cursor at 3 +
    // 6 = 9, just after the space.
    val newCursor = prefix.length + insert.length
    return TextFieldValue(
        text = newText,
        selection = TextRange(newCursor)
    )
}

/** 在光标处插入字符串并移动光标到插入内容之后 */
fun insertAtCursor(value: TextFieldValue, insert: String): TextFieldValue {
    val text = value.text
    // Insertion happens at the selection end, and the new selection collapses just past the
    // inserted text. For "ab|c" with "xy" the result is "abxyc" with the cursor at 4.
    val start = value.selection.end
    val before = text.substring(0, start)
    val after = text.substring(start)
    val newText = before + insert + after
    return TextFieldValue(
        text = newText,
        selection = TextRange(start + insert.length)
    )
}
