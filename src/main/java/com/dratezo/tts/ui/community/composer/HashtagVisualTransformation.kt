/*
 * Shows each closed #tag# in the composer text in bold tag colour without changing any characters,
 * so cursor offsets stay one-to-one.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

private val TagColor = Color(0xFF7C5CF6)

/** 话题标签高亮：正文里的 `#话题#` 以标签色粗体显示（不改字符，偏移为恒等映射）。 */
class HashtagVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val builder = AnnotatedString.Builder(text.text)
        // Uses the same pattern as extractHashtags: one to thirty characters that are neither
        // spaces nor #, so "#a b#" gets no highlight.
        val re = Regex("#[^#\\s]{1,30}#")
        re.findAll(text.text).forEach { m ->
            builder.addStyle(
                SpanStyle(color = TagColor, fontWeight = FontWeight.Bold),
                m.range.first,
                m.range.last + 1,
            )
        }
        // The identity mapping is valid only because styles are added and no characters are
        // inserted or removed.
        return TransformedText(builder.toAnnotatedString(), OffsetMapping.Identity)
    }
}
