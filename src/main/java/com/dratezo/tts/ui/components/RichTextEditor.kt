package com.dratezo.tts.ui.components

import android.text.Html
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

/**
 * 富文本编辑区 — 加粗/斜体/标红/换行的输入组件。
 * 内部以 HTML 存储。
 */
@Composable
fun RichTextEditor(
    htmlContent: String,
    onHtmlChange: (String) -> Unit,
    label: String = "输入内容",
    maxChars: Int = 5000,
    modifier: Modifier = Modifier,
) {
    // html[0] is the HTML the field shows: the editor's own edits hand it out and keep the field
    // state; other HTML from the caller rebuilds the field with the cursor at the end.
    val html = remember { arrayOf(htmlContent) }
    val handOut = { h: String -> html[0] = h; onHtmlChange(h) }
    val plainText = remember(htmlContent) { htmlToPlainText(htmlContent) }
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(plainText, TextRange(plainText.length)))
    }
    if (htmlContent != html[0]) {
        html[0] = htmlContent
        textFieldValue = TextFieldValue(plainText, TextRange(plainText.length))
    }

    Column(
        modifier = modifier,
    ) {
        // 格式化工具栏
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            AssistChip(
                onClick = {
                    applyFormat(html[0], handOut, textFieldValue, { textFieldValue = it }, "<b>", "</b>")
                },
                label = { Text("粗体", style = MaterialTheme.typography.labelSmall) },
                leadingIcon = { Icon(Icons.Filled.FormatBold, null, Modifier.padding(start = 4.dp)) },
            )
            AssistChip(
                onClick = {
                    applyFormat(html[0], handOut, textFieldValue, { textFieldValue = it }, "<i>", "</i>")
                },
                label = { Text("斜体", style = MaterialTheme.typography.labelSmall) },
                leadingIcon = { Icon(Icons.Filled.FormatItalic, null, Modifier.padding(start = 4.dp)) },
            )
            AssistChip(
                onClick = {
                    applyFormat(html[0], handOut, textFieldValue, { textFieldValue = it },
                        "<font color=\"#2563EB\">", "</font>")
                },
                label = { Text("标红", style = MaterialTheme.typography.labelSmall) },
            )
            AssistChip(
                onClick = {
                    insertNewline(handOut, html[0], textFieldValue, { textFieldValue = it })
                },
                label = { Text("换行", style = MaterialTheme.typography.labelSmall) },
            )

            Text(
                "快捷键: 选中文字后点工具栏",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
                modifier = Modifier.padding(start = 8.dp),
            )
        }

        Spacer(Modifier.height(4.dp))

        // 输入区域
        OutlinedTextField(
            value = textFieldValue,
            onValueChange = { newVal ->
                if (newVal.text.length <= maxChars) {
                    // Reached only when the new text is within maxChars. A longer edit, such as a
                    // large paste, is dropped whole rather than cut to the limit.
                    val old = textFieldValue.text
                    textFieldValue = newVal
                    // 同步更新 HTML: the span between the common prefix and suffix of the old and
                    // new text is replaced in it, so the tags around the edit stay.
                    val p = old.commonPrefixWith(newVal.text).length
                    val s = old.drop(p).commonSuffixWith(newVal.text.drop(p)).length
                    val before = html[0].substring(0, findHtmlPos(html[0], p, afterTags = p < old.length - s))
                    val after = html[0].substring(findHtmlPos(html[0], old.length - s))
                    handOut(before + plainTextToHtml(newVal.text.substring(p, newVal.text.length - s)) + after)
                }
            },
            modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp, max = 260.dp),
            label = { Text(label) },
            maxLines = 10,
            shape = RoundedCornerShape(12.dp),
        )

        // 底部信息
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                "${textFieldValue.text.length}/$maxChars",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
            )
            Text(
                "内部存储: HTML",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** 对选中文本应用 HTML 标签 */
private fun applyFormat(
    html: String, onHtmlChange: (String) -> Unit,
    current: TextFieldValue,
    setValue: (TextFieldValue) -> Unit,
    openTag: String, closeTag: String,
) {
    var text = current.text
    // Both ends are clamped into the text. When nothing is selected, the else branch runs.
    val start = current.selection.min.coerceIn(0, text.length)
    val end = current.selection.max.coerceIn(0, text.length)
    val newHtml: String
    if (start < end) {
        val selected = text.substring(start, end)
        // The start is cut after the tags there and the end before them, so the new tags nest in
        // those around the selection; the selected HTML keeps its own tags and entities.
        val before = html.substring(0, findHtmlPos(html, start, afterTags = true))
        val after = html.substring(findHtmlPos(html, end))
        newHtml = before + openTag + html.substring(before.length, html.length - after.length) + closeTag + after
        text = text.substring(0, start) + selected + text.substring(end)
    } else {
        // 无选中时在末尾追加空标签
        newHtml = html + openTag + closeTag
    }
    // The new HTML goes to the caller first; the field keeps its text and selection.
    onHtmlChange(newHtml)
    setValue(TextFieldValue(text, TextRange(start, end)))
}

private fun insertNewline(
    onHtmlChange: (String) -> Unit,
    html: String,
    current: TextFieldValue,
    setValue: (TextFieldValue) -> Unit,
) {
    // The <br> always goes at the end of the HTML and the "\n" at the end of the text, wherever
    // the cursor was. The cursor then moves to the end.
    onHtmlChange(html + "<br>")
    val newText = current.text + "\n"
    setValue(TextFieldValue(newText, TextRange(newText.length)))
}

/** 提取 HTML 中的纯文本 */
private fun htmlToPlainText(html: String): String {
    // Blank input returns "" without calling Html.
    if (html.isBlank()) return ""
    return try {
        // Spaces outside tags go in as no-break spaces and come back as spaces, so Html keeps
        // them as the editor wrote them (runs, and those at the start or after a line break).
        Html.fromHtml(html.replace(Regex(" (?![^<]*>)"), "\u00A0"), Html.FROM_HTML_MODE_COMPACT).toString()
            .replace('\u00A0', ' ')
    } catch (_: Exception) {
        // On any parse exception the raw HTML is shown, tags included.
        html
    }
}

/** 纯文本 → HTML（转义 & < >，自动插入 <br> 处理换行） */
private fun plainTextToHtml(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")

private val markup = Regex("</?[A-Za-z][^>]*>|&#?\\w+;")

/**
 * 纯文本位置映射到 HTML 位置（不超过 HTML 长度）：标签不占位置，<br> 与实体各算一个字符。
 * The position is before the tags there, or after them with [afterTags].
 */
private fun findHtmlPos(html: String, plainPos: Int, afterTags: Boolean = false): Int {
    var i = 0
    var n = 0
    while (i < html.length) {
        val m = markup.matchAt(html, i)
        val tag = m != null && m.value[0] == '<' && !m.value.startsWith("<br", ignoreCase = true)
        if (n == plainPos && !(tag && afterTags)) return i
        if (!tag) n++
        i = m?.range?.last?.plus(1) ?: (i + 1)
    }
    return html.length
}
