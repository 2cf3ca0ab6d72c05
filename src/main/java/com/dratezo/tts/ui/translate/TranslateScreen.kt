/*
 * Implements a translation screen. Two dropdowns pick source and target language codes from
 * SOURCE_LANGS and TARGET_LANGS, a text field holds the input, and a button runs translateOnIo in
 * a coroutine. All state is remembered inside TranslateScreen. The button clears the error and
 * sets translating, the response fills either result or errorMsg, and a result card with a copy
 * button appears once result is non-empty. Only one request runs at a time because the button is
 * disabled while translating is true.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** 源语言：代码 → 名称，auto 由服务端识别 */
internal val SOURCE_LANGS = listOf(
    "auto" to "自动检测", "zh" to "中文", "en" to "English", "ja" to "日本語",
    "ko" to "한국어", "fr" to "Français", "de" to "Deutsch", "es" to "Español", "ru" to "Русский",
)

/** 目标语言：源语言去掉自动检测 */
internal val TARGET_LANGS = SOURCE_LANGS.drop(1)

/** 文本翻译：选源/目标语言，翻译后可复制结果。 */
@Composable
fun TranslateScreen(initialText: String = "", onBack: () -> Unit = {}) {
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // The text is seeded once from initialText. remember has no key, so a later initialText from
    // the caller does not replace what the user has typed.
    val text = remember { androidx.compose.runtime.mutableStateOf(initialText) }
    val sourceLang = remember { androidx.compose.runtime.mutableStateOf("auto") }
    // The defaults "auto" and "en" must exist in their lists, because the button labels below look
    // codes up with first, which throws when a code is missing.
    val targetLang = remember { androidx.compose.runtime.mutableStateOf("en") }
    val sourceExpanded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val targetExpanded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val result = remember(calculation = ResultInit)
    val errorMsg = remember(calculation = ErrorMsgInit)
    val translating = remember(calculation = TranslatingInit)

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }
                Text("文本翻译", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(Modifier.weight(1f)) {
                    OutlinedButton(onClick = { sourceExpanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                        // Shows the language name for the stored code; for example, "auto" shows
                        // "自动检测".
                        Text(SOURCE_LANGS.first { it.first == sourceLang.value }.second)
                    }
                    DropdownMenu(expanded = sourceExpanded.value, onDismissRequest = { sourceExpanded.value = false }) {
                        SOURCE_LANGS.forEach { (code, name) ->
                            DropdownMenuItem(text = { SourceLangItemText(name)() }, onClick = SourceLangItemClick(code, sourceLang, sourceExpanded)::invoke)
                        }
                    }
                }
                Text("→", modifier = Modifier.padding(top = 12.dp))
                Box(Modifier.weight(1f)) {
                    OutlinedButton(onClick = { targetExpanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                        // TARGET_LANGS is SOURCE_LANGS without its first pair, so "auto" never
                        // appears in the target menu or its label.
                        Text(TARGET_LANGS.first { it.first == targetLang.value }.second)
                    }
                    DropdownMenu(expanded = targetExpanded.value, onDismissRequest = { targetExpanded.value = false }) {
                        TARGET_LANGS.forEach { (code, name) ->
                            DropdownMenuItem(text = { TargetLangItemText(name)() }, onClick = TargetLangItemClick(code, targetLang, targetExpanded)::invoke)
                        }
                    }
                }
            }
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                label = { Text("输入要翻译的文本") },
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
            )
            // Setting translating first disables the button at once, so repeated taps cannot start
            // a second request before the first one ends.
            Button(
                onClick = {
                    translating.value = true
                    errorMsg.value = ""
                    scope.launch {
                        try {
                            val resp = translateOnIo(text, targetLang, sourceLang)
                            val body = resp.body()
                            // Success needs both a successful response and success == true in the
                            // body; a missing body or a false flag goes to the error branch.
                            if (resp.isSuccessful && body?.success == true) {
                                // text is preferred. When text is null, result is used only if it
                                // is a JSON primitive: a string "Hello" gives "Hello", while an
                                // object, an array or a null result gives an empty string, which
                                // keeps the result card hidden.
                                result.value = body.text ?: body.result?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                            } else {
                                // Falls back from error to message to the response code. For
                                // example, a 500 response with neither field gives "翻译失败（500）".
                                errorMsg.value = body?.error ?: body?.message ?: "翻译失败（${resp.code()}）"
                            }
                        } catch (e: Exception) {
                            // A thrown exception shows its message, or "网络错误" when it has none. In
                            // every failure case, an earlier result stays on screen.
                            errorMsg.value = e.message ?: "网络错误"
                        }
                        // Reached after both the try and the catch, so the button is enabled again
                        // whatever happened.
                        translating.value = false
                    }
                },
                enabled = !translating.value && text.value.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The spinner replaces the label while the request runs.
                if (translating.value) CircularProgressIndicator(strokeWidth = 2.dp) else Text("翻译")
            }
            if (errorMsg.value.isNotEmpty()) Text(errorMsg.value, color = MaterialTheme.colorScheme.error)
            // The card is shown only for a non-empty result, so an empty translation leaves
            // nothing to copy.
            if (result.value.isNotEmpty()) {
                Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Row {
                            Text("翻译结果", fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f).padding(top = 12.dp))
                            IconButton(onClick = CopyResultAction(clipboard, result)::invoke) { Icon(Icons.Default.ContentCopy, "复制") }
                        }
                        Text(result.value)
                    }
                }
            }
        }
    }
}
