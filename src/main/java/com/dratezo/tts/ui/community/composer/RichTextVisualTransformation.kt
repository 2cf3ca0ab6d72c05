/*
 * Styles marker-delimited spans of the input as it is shown, and leaves the text and its markers
 * in place. filter runs one regex over the raw string. It adds a span style to each match and
 * picks bold, italic or underline by the match's leading marker.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration

/**
 * 把 `**bold**` / `*italic*` / `_underline_` 在输入时实时加样式，标记符保留在原文中。
 */
class RichTextVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val out = AnnotatedString.Builder(text.text)
        val accent = Color(0xFF1E293B)
        // 简单的扫描：按匹配到的 marker 给范围加样式
        val regex = Regex("(\\*\\*[^*]+\\*\\*|\\*[^*]+\\*|_[^_]+_)")
        // Alternation tries the double-star branch first, so "**b**" matches as one bold span
        // rather than as italic.
        regex.findAll(text.text).forEach { m ->
            val style = when {
                // This is checked before the single-star case, since every bold match also starts
                // with '*'.
                m.value.startsWith("**") -> SpanStyle(color = accent, fontWeight = FontWeight.Bold)
                m.value.startsWith("*") -> SpanStyle(color = accent, fontStyle = FontStyle.Italic)
                else -> SpanStyle(color = accent, textDecoration = TextDecoration.Underline)
            }
            // Match ranges are inclusive, so the end gets +1. For "a **b**" the match covers 2..6
            // and the style spans 2 to 7.
            out.addStyle(style, m.range.first, m.range.last + 1)
        }
        // Identity mapping holds because the builder keeps every original character and only adds
        // styles.
        return TransformedText(out.toAnnotatedString(), OffsetMapping.Identity)
    }
}
