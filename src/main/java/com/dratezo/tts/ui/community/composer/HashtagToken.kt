package com.dratezo.tts.ui.community.composer

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** The hashtag query currently being typed at the cursor, or null if not in a tag. */
fun currentTagToken(text: String, cursor: Int): String? {
    if (cursor <= 0 || cursor > text.length) return null
    val before = text.substring(0, cursor)
    // The $ anchor means the token must end at the cursor; a space or # before it closes the tag.
    // E.g. "hi #ca" with cursor 6 gives "#ca".
    val match = Regex("#[^#\\s]*$").find(before) ?: return null
    // Caps at "#" plus 30 characters, the longest tag extractHashtags accepts; a bare "#" still
    // yields "#".
    return match.value.takeIf { it.length in 1..31 }
}

/** Replaces the in-progress `#query` with a closed `#tag#`, moving cursor after it. */
fun replaceTagToken(value: TextFieldValue, tag: String): TextFieldValue {
    val text = value.text
    val cursor = value.selection.end.coerceIn(0, text.length)
    val before = text.substring(0, cursor)
    val after = text.substring(cursor)
    val match = Regex("#[^#\\s]*$").find(before)
    // With no open token, the closed tag is inserted at the cursor.
    val tokenStart = match?.range?.first ?: before.length
    val newBefore = before.substring(0, tokenStart) + "#" + tag + "#"
    val newText = newBefore + after
    return TextFieldValue(newText, TextRange(newBefore.length))
}

/** Parse `#tag#` markers from raw text. */
fun extractHashtags(text: String, max: Int = 6): List<String> =
    Regex("#[^#\\s]{1,30}#").findAll(text)
        .map { it.value.trim('#') }
        .filter { it.isNotBlank() }
        .distinct()
        .take(max)
        .toList()
