/*
 * Renders a Markdown text box with two chips that insert bold (**) or highlight (==) markers, plus
 * a character counter. The composable keeps its own TextFieldValue so caret and selection survive
 * recomposition, and passes only the text up through onValueChange. Whenever the parent's string
 * differs from the local one, it takes the parent's string and puts the caret at the end. Both
 * ways of changing text, typing and the chips, check the result against maxChars before touching
 * state.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Markdown 编辑器：顶部工具栏（**加粗 / ==评点== 插入标记）+ OutlinedTextField。
 *
 * 行为：
 * - 选区存在 → 用标记包裹选区
 * - 无选区 → 插入空标记并按 caret 居中（如 `**|**`），用户随后键入即可
 * - 内容与光标由组件本地 TextFieldValue 维护，转发给父级时只用 text
 * - [maxChars] 到达上限时拒绝继续输入
 */
@Composable
fun MarkdownEditor(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "输入内容",
    maxChars: Int = 5000,
    modifier: Modifier = Modifier,
) {
    // 外部 value 被外部修改时重置选区，否则按本地最新值保留
    var tfv by remember {
        mutableStateOf(TextFieldValue(value, TextRange(value.length)))
    }
    // If the parent drops or rewrites an update, this resync runs on the next composition and the
    // local selection is lost.
    if (tfv.text != value) {
        tfv = TextFieldValue(value, TextRange(value.length))
    }

    fun insertMark(mark: String) {
        val cur = tfv
        // min/max keeps start <= end even when the user selected backwards.
        val start = cur.selection.min
        val end = cur.selection.max
        val text = cur.text
        val newText: String
        val newCursor: Int
        // Example with "abc" and mark "**": selecting "b" (1..2) gives "a**b**c" with the caret at
        // 2+4=6, after the closing mark. An empty selection at 1 gives "a****bc" with the caret at
        // 3, between the marks.
        if (start < end) {
            val selected = text.substring(start, end)
            newText = text.substring(0, start) + mark + selected + mark + text.substring(end)
            newCursor = end + mark.length * 2
        } else {
            newText = text.substring(0, start) + mark + mark + text.substring(start)
            newCursor = start + mark.length
        }
        // The length check runs on the finished string, so a mark that would overflow is not
        // applied at all, and the parent is not notified.
        if (newText.length > maxChars) return
        // The parent is updated before local state, so the check above finds matching text once
        // the parent stores it.
        onValueChange(newText)
        tfv = TextFieldValue(newText, TextRange(newCursor))
    }

    Column(modifier = modifier) {
        // 工具栏
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            AssistChip(
                onClick = { insertMark("**") },
                label = { Text("**加粗**", style = MaterialTheme.typography.labelMedium) },
                leadingIcon = { Text("B", style = MaterialTheme.typography.labelMedium) },
            )
            AssistChip(
                onClick = { insertMark("==") },
                label = { Text("==评点==", style = MaterialTheme.typography.labelMedium) },
                leadingIcon = { Text("✏", style = MaterialTheme.typography.labelMedium) },
            )
        }
        Spacer(Modifier.height(4.dp))
        OutlinedTextField(
            value = tfv,
            onValueChange = { newVal ->
                if (newVal.text.length <= maxChars) {
                    // A paste that would exceed maxChars is dropped whole, not truncated.
                    // Caret-only moves keep the length, so they pass and still notify the parent
                    // with unchanged text.
                    tfv = newVal
                    onValueChange(newVal.text)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 160.dp, max = 280.dp),
            label = { Text(label) },
            maxLines = 12,
            shape = RoundedCornerShape(12.dp),
        )
        // The count is String.length in UTF-16 units, so some emoji count as two.
        Text(
            text = "${tfv.text.length}/$maxChars",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.outline,
            modifier = Modifier.padding(start = 4.dp, top = 2.dp),
        )
    }
}
