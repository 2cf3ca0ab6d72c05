/*
 * Renders post content as Compose Text: a richtext JSON node tree becomes a styled
 * AnnotatedString, and any other format goes through plainText. buildRichtextAnnotated parses the
 * JSON and passes the root to walk. walk recurses depth first through each node's "content" array
 * in order and hands text nodes to appendText. appendText folds that node's marks through
 * mergeMark into a single SpanStyle that covers only its own text run.
 */
package com.dratezo.tts.ui.community

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import org.json.JSONArray
import org.json.JSONObject

/**
 * 文章/帖子正文渲染器（Compose 版）。
 *  - richtext（JSON 节点树）：遍历节点与 marks，构建 [AnnotatedString]，加粗/斜体/删除线等
 *    用 SpanStyle 呈现；
 *  - 其他格式：回退到 [plainText]。
 *
 * 用法：传入 content 与 contentFormat，字号 / 行距 / 颜色有默认值。
 */
@Composable
fun RichTextView(
    content: String,
    contentFormat: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    lineHeight: TextUnit = 22.sp,
    color: Color = Color.Unspecified,
) {
    if (contentFormat == "richtext") {
        // The built text is cached per content string, so a recomposition with unchanged content
        // reuses it; fontSize, lineHeight and color go into the TextStyle, so changing them needs
        // no rebuild.
        val annotated = remember(content) { buildRichtextAnnotated(content) }
        Text(
            text = annotated,
            modifier = modifier,
            style = TextStyle(
                color = color,
                fontSize = fontSize,
                lineHeight = lineHeight,
            ),
        )
    } else {
        val plain = plainText(content, contentFormat)
        Text(
            text = plain,
            modifier = modifier,
            style = TextStyle(
                color = color,
                fontSize = fontSize,
                lineHeight = lineHeight,
            ),
        )
    }
}

// ===================== richtext JSON → AnnotatedString =====================

private fun buildRichtextAnnotated(json: String): AnnotatedString {
    if (json.isBlank()) return AnnotatedString("")
    val builder = AnnotatedString.Builder()
    try {
        walk(builder, JSONObject(json))
    } catch (_: Exception) {
        // 解析出错时返回已构建出的部分内容
    }
    return builder.toAnnotatedString()
}

private val BLOCK_NODES = setOf("paragraph", "heading", "blockquote", "codeBlock", "listItem")

private fun walk(builder: AnnotatedString.Builder, obj: JSONObject?) {
    if (obj == null) return
    val type = obj.optString("type")
    val arr = obj.optJSONArray("content")
    when (type) {
        "text" -> appendText(builder, obj)
        "hardBreak" -> builder.append("\n")
        else -> {
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    walk(builder, arr.optJSONObject(i))
                }
            }
            // The newline is appended after the children, so two paragraphs "a" and "b" give
            // "a\nb\n", with a trailing newline; other node types with children are joined with no
            // break.
            if (type in BLOCK_NODES) builder.append("\n")
        }
    }
}

private fun appendText(builder: AnnotatedString.Builder, obj: JSONObject) {
    val text = obj.optString("text")
    // A missing or empty text field adds nothing, not even an empty styled span.
    if (text.isEmpty()) return
    val marks: JSONArray? = obj.optJSONArray("marks")
    var style = SpanStyle()
    if (marks != null) {
        for (i in 0 until marks.length()) {
            // Marks apply in array order on top of the running style, and copy replaces a field,
            // so marks [underline, strike] end as LineThrough only; unknown mark types leave the
            // style unchanged.
            style = mergeMark(style, marks.getJSONObject(i).optString("type"), marks.getJSONObject(i).optJSONObject("attrs"))
        }
    }
    // Pushing and then popping keeps the style on this run only, so marks never carry into the
    // text that follows.
    builder.pushStyle(style)
    builder.append(text)
    builder.pop()
}

private fun mergeMark(base: SpanStyle, mark: String, attrs: JSONObject?): SpanStyle = when (mark) {
    "bold" -> base.copy(fontWeight = FontWeight.Bold)
    "italic" -> base.copy(fontStyle = FontStyle.Italic)
    "underline" -> base.copy(textDecoration = TextDecoration.Underline)
    "strike" -> base.copy(textDecoration = TextDecoration.LineThrough)
    "code" -> base.copy(fontFamily = FontFamily.Monospace)
    "link" -> base.copy(color = Color(0xFF7C5CF6), textDecoration = TextDecoration.Underline)
    else -> base
}
