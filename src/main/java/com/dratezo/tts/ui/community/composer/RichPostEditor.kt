/*
 * Provides a Compose post editor in which toolbar buttons wrap the selected text in inline
 * markers: ** for bold, * for italic and _ for underline. The caller owns the TextFieldValue and
 * receives every change, typed or from the toolbar, through onValueChange. Below the field, a
 * preview re-parses the same markers into styled spans. markerToTipTap uses the same pattern to
 * turn the text into a TipTap-style JSON document with a single paragraph.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject

/**
 * 富文本帖子编辑器
 * 工具栏: [B] [I] [U] 插入文本标记
 * inline markdown 语法渲染: **粗体** *斜体* _下划线_
 * OutlinedTextField + VisualTransformation
 */
@Composable
fun RichPostEditor(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // 工具栏
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            modifier = Modifier
        ) {
            // Each click wraps the selection of the value passed in and reports the result, even
            // when nothing changed.
            ToolbarBtn("B", bold = true) { onValueChange(wrapSelection(value, "**")) }
            ToolbarBtn("I", bold = true) { onValueChange(wrapSelection(value, "*")) }
            ToolbarBtn("U", bold = true) { onValueChange(wrapSelection(value, "_")) }
        }
        Spacer(Modifier.height(6.dp))

        // Typed edits are forwarded as they are. The field grows from 4 to 8 visible lines.
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("分享你的想法…") },
            visualTransformation = RichTextVisualTransformation(),
            maxLines = 8,
            minLines = 4,
            shape = RoundedCornerShape(14.dp)
        )
        // The preview is rebuilt from value.text on every recomposition and is cut to 4 lines.
        Spacer(Modifier.height(4.dp))

        // 预览
        Text(
            text = markerToAnnotated(value.text),
            modifier = Modifier.padding(horizontal = 4.dp),
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 4
        )
    }
}

@Composable
private fun ToolbarBtn(
    label: String,
    bold: Boolean,
    onClick: () -> Unit
) {
    // Giving Surface an onClick makes the whole rounded chip the click target.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
        color = Color(0xFFF2F2F2)
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF444444)
        )
    }
}

// 在选中文本两侧加 marker
private fun wrapSelection(value: TextFieldValue, mark: String): TextFieldValue {
    val text = value.text
    val start = value.selection.start
    val end = value.selection.end
    // Returns the value untouched whenever end is not past start, which covers a bare cursor.
    if (end <= start) return value
    val selected = text.substring(start, end)
    val newText = text.substring(0, start) + mark + selected + mark + text.substring(end)
    // For example, "hello world" with selection 6..11 and mark "**" becomes "hello **world**" with
    // selection 8..13, so "world" stays selected inside the markers.
    return TextFieldValue(newText, TextRange(start + mark.length, end + mark.length))
}

// markdown marker → AnnotatedString (用于预览)
private fun markerToAnnotated(text: String): AnnotatedString {
    return buildAnnotatedString {
        // The bold alternative is listed first, so "**a**" matches as bold rather than as an empty
        // italic. Bold and italic bodies cannot contain '*', and underline bodies cannot contain
        // '_', so markers never nest.
        val regex = Regex("(\\*\\*[^*]+\\*\\*|\\*[^*]+\\*|_[^_]+_)")
        var last = 0
        regex.findAll(text).forEach { m ->
            if (m.range.first > last) append(text.substring(last, m.range.first))
            val s = m.value
            when {
                // The "**" check must come before "*", because bold matches also start with '*'.
                s.startsWith("**") -> {
                    pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                    append(s.substring(2, s.length - 2))
                    pop()
                }
                s.startsWith("*") -> {
                    pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                    append(s.substring(1, s.length - 1))
                    pop()
                }
                s.startsWith("_") -> {
                    pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
                    append(s.substring(1, s.length - 1))
                    pop()
                }
            }
            // m.range.last is inclusive, so adding 1 gives the first index after the match.
            last = m.range.last + 1
        }
        // Appends any trailing text. Empty input gives an empty string.
        if (last < text.length) append(text.substring(last))
    }
}

// markdown marker → TipTap JSON
fun markerToTipTap(text: String): String {
    // Output shape: {"type":"doc","content":[{"type":"paragraph","content":[...]}]}. Newlines are
    // not split into separate paragraphs, and empty input leaves the paragraph content as an empty
    // array.
    val doc = JSONObject().put("type", "doc")
    val content = JSONArray()
    val para = JSONObject().put("type", "paragraph")

    val paraContent = JSONArray()
    val regex = Regex("(\\*\\*[^*]+\\*\\*|\\*[^*]+\\*|_[^_]+_)")
    var last = 0
    regex.findAll(text).forEach { m ->
        if (m.range.first > last) {
            paraContent.put(textNode(text.substring(last, m.range.first), JSONArray()))
        }
        val s = m.value
        val marks = JSONArray()
        when {
            // For example, "hi **yo**" yields a plain node "hi " followed by a node "yo" with
            // marks [{"type":"bold"}].
            s.startsWith("**") -> { marks.put(mark("bold")); paraContent.put(textNode(s.substring(2, s.length - 2), marks)) }
            s.startsWith("*") -> { marks.put(mark("italic")); paraContent.put(textNode(s.substring(1, s.length - 1), marks)) }
            s.startsWith("_") -> { marks.put(mark("underline")); paraContent.put(textNode(s.substring(1, s.length - 1), marks)) }
        }
        last = m.range.last + 1
    }
    if (last < text.length) paraContent.put(textNode(text.substring(last), JSONArray()))

    para.put("content", paraContent)
    content.put(para)
    doc.put("content", content)
    return doc.toString()
}

private fun textNode(t: String, marks: JSONArray): JSONObject {
    val node = JSONObject().put("type", "text").put("text", t)
    // The "marks" key is left out entirely for unstyled text instead of being written as an empty
    // array.
    if (marks.length() > 0) node.put("marks", marks)
    return node
}

/**
 * Each mark carries only its type name.
 */
private fun mark(type: String): JSONObject = JSONObject().put("type", type)
