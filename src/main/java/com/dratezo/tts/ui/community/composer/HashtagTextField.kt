/*
 * Renders a multi-line text field that suggests tags while the caret sits in a # token, and keeps
 * a tag list in sync with it. Each edit passes through autoCloseTag before it reaches
 * onValueChange. The caret position drives a delayed suggestion lookup whose results are kept in
 * local state. Picking a suggestion rewrites the token through replaceTagToken and reports the new
 * tag list.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.TagSuggestion
import kotlinx.coroutines.delay

/**
 * 带 # 内联标签联想的多行输入框。两种模式:
 *  - [insertIntoContent] = true : 标签内联写进正文,正文变化时提取其中的 # 标签经 [onTagsChange] 回传
 *  - false : 选中的联想追加到 [tags](去重,最多 6 个)后经 [onTagsChange] 回传
 *
 * [footer] 放在输入框下、联想下拉上方。
 */
@Composable
fun HashtagTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    tags: List<String>,
    onTagsChange: (List<String>) -> Unit,
    suggestProvider: suspend (String) -> List<TagSuggestion>,
    placeholder: String = "",
    minLines: Int = 3,
    maxLines: Int = 6,
    insertIntoContent: Boolean = true,
    modifier: Modifier = Modifier,
    footer: @Composable () -> Unit = {},
) {
    // Held only inside this composable. It is cleared when the caret leaves a tag token and after
    // a pick, which empties the panel.
    var suggestions by remember { mutableStateOf<List<TagSuggestion>>(emptyList()) }
    // 光标处在 # 联想中(去抖 350ms)
    LaunchedEffect(value.text, value.selection.end) {
        val token = currentTagToken(value.text, value.selection.end)
        if (token == null) { suggestions = emptyList(); return@LaunchedEffect }
        delay(350)
        suggestions = suggestProvider(token.removePrefix("#"))
    }
    if (insertIntoContent) {
        // In content mode the list comes only from the text, so the tags parameter is not read and
        // the list is reported again on every text change.
        LaunchedEffect(value.text) { onTagsChange(extractHashtags(value.text)) }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A null result from autoCloseTag means no closing was needed, so the raw edit goes
        // through unchanged.
        OutlinedTextField(
            value = value,
            onValueChange = { raw ->
                val closed = autoCloseTag(raw)
                onValueChange(closed ?: raw)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder) },
            minLines = minLines,
            maxLines = maxLines,
            visualTransformation = HashtagVisualTransformation(),
            shape = RoundedCornerShape(14.dp),
        )
        footer()
        // In append mode duplicates are removed before the cap, so with six tags already set, a
        // seventh new tag is dropped by take(6).
        TagSuggestPanel(
            tags = suggestions,
            onPick = { tag ->
                val nv = replaceTagToken(value, tag)
                onValueChange(nv)
                if (insertIntoContent) onTagsChange(extractHashtags(nv.text))
                else onTagsChange((tags + tag).distinct().take(6))
                suggestions = emptyList()
            },
        )
    }
}

/**
 * 标签自动闭合:用户在光标前刚输入 空格/换行/制表符,且其前方是一个多字符 #token → 用 [replaceTagToken]
 * 重建该 token,再补回原本的空白符。
 *
 * 边界:
 *  - 「#」单独没字符不闭合
 */
private fun autoCloseTag(v: TextFieldValue): TextFieldValue? {
    val text = v.text
    val sel = v.selection.end
    // A caret at 0 has no typed character before it.
    if (sel <= 0) return null
    val lastChar = text[sel - 1]
    if (lastChar != ' ' && lastChar != '\n' && lastChar != '\t') return null
    val before = text.substring(0, sel - 1)
    val token = currentTagToken(before, before.length) ?: return null  // 光标前紧邻 # 开头的 token
    if (token.length <= 1) return null  // 仅有 '#' 不闭合
    // The rebuilt value's caret sits at the end of the text before the whitespace, so the
    // whitespace and everything after the old caret are appended after the rebuilt text.
    val rebuilt = replaceTagToken(TextFieldValue(before, TextRange(before.length)), token.removePrefix("#"))
    val newText = rebuilt.text + lastChar + text.substring(sel)
    val newSel = rebuilt.selection.end + 1  // 补上 lastChar 后光标右移 1
    return TextFieldValue(text = newText, selection = TextRange(newSel))
}
