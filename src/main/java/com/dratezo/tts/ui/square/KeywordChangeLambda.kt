/*
 * Wraps a Compose text state as a plain (String) -> Unit callback that replaces the keyword with
 * each value it receives.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableState

/** 更新关键词 */
internal class KeywordChangeLambda(
    private val keyword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeKeyword(keyword, it)
    }
}

private fun writeKeyword(keyword: MutableState<String>, it: String) {
    keyword.value = it
}
