/*
 * Turns the screen state into a TtsCostModel. It picks a per-character point rate, counts the
 * billable characters, and multiplies the two. It then decides whether generation is allowed and
 * which message explains a block.
 */
@file:JvmName("TtsCostModelKt")

package com.dratezo.tts.ui.tts

import com.dratezo.tts.ui.clonePricePerChar
import com.dratezo.tts.ui.countBillingChars

fun computeTtsCost(state: TTSUiState): TtsCostModel {
    // A selected square voice wins over useVolc, and its rate comes from clonePricePerChar for
    // that voice's model.
    val costPerCharConst = when {
        state.selectedSquareVoice != null -> clonePricePerChar(state.selectedSquareVoice.model)
        state.useVolc -> 5                        // 预置音色火山 5pt/字
        else -> 1                                  // 预置音色百炼 1pt/字
    }

    val billingText = if (state.selectedSquareVoice != null) {
        // 广场音色：剥离空白后的字符
        state.text.filter { !it.isWhitespace() }
    } else {
        // 预置音色：原始文字
        state.text
    }
    val charCount = countBillingChars(billingText, if (state.useVolc) 1 else 2)

    // For example, a count of 100 on a Volc preset voice gives 500 points.
    val cost = charCount * costPerCharConst

    // 积分不足判断：userPoints 不大于 0 时不拦截
    val insufficient = cost > state.userPoints && state.userPoints > 0

    // 启用条件：选了音色 + 有文字 + 积分够
    val hasVoiceSelected = state.selectedVoice != null || state.selectedSquareVoice != null
    val isReady = hasVoiceSelected && state.text.isNotBlank() && !insufficient
    // Checks run in this order, so only the first failing condition is reported.
    val disabledReason = when {
        !hasVoiceSelected -> "请先选择音色"
        state.text.isBlank() -> "请先输入文本"
        insufficient -> "积分不足，去会员方案"
        else -> null
    }

    return TtsCostModel(charCount = charCount, cost = cost, insufficient = insufficient, isReady = isReady, disabledReason = disabledReason)
}
