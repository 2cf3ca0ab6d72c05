/*
 * Stores the per-character prices for clone models and counts billable characters. The price map
 * is rebuilt and swapped whole on each update. Lookups return 0 for a null, blank or unlisted key.
 */
package com.dratezo.tts.ui

import com.dratezo.tts.data.model.CloneModel

/**
 * 由服务端下发的模型 key → 单价（积分/计费字符）映射。
 * 通过 [updateCloneModelPrices] 注入。
 */
@Volatile
private var serverModelPrices: Map<String, Int> = emptyMap()

/**
 * 拉到模型列表后调用，把价格注入到克隆侧。
 * 跳过空 key 与负数成本。
 */
fun updateCloneModelPrices(models: List<CloneModel>) {
    // If two models share a key, the later model's price wins.
    serverModelPrices = models
        .filter { it.key.isNotBlank() && it.costPerChar >= 0 }
        .associate { it.key to it.costPerChar }
}

/** 当前模型单价；未识别模型返回 0，由调用方决定是否锁定按钮。 */
fun clonePricePerChar(modelKey: String?): Int {
    if (modelKey.isNullOrBlank()) return 0
    return serverModelPrices[modelKey] ?: 0
}

/**
 * 按计费公式统计字符数。
 *
 * 规则：英文字母、空白、标点等符号各自每 2 个算 1 个字符，不足 2 个向上取整；
 * 其他字母与数字（如汉字）按单个字符处理。
 * [lettersPerWord] <= 1 时直接按原始长度计。
 */
fun countBillingChars(text: String, lettersPerWord: Int = 2): Int {
    if (text.isEmpty()) return 0
    if (lettersPerWord <= 1) return text.length

    var nonAsciiUnits = 0
    var englishLetters = 0
    var whitespace = 0
    var punctuationOrSymbols = 0

    fun halfRoundedUp(value: Int): Int = (value + 1) / 2

    for (ch in text) {
        when {
            // ASCII digits and non-ASCII letters skip this branch and count as full units further
            // down.
            ch in 'a'..'z' || ch in 'A'..'Z' -> englishLetters++
            ch.isWhitespace() -> whitespace++
            // 中文、数字、traditional 汉字等整体按单个字符处理。
            ch.isLetterOrDigit() -> nonAsciiUnits++
            else -> punctuationOrSymbols++
        }
    }

    // Each class is halved and rounded up separately, so any lettersPerWord above 1 gives the same
    // result. Example: "Hi, 你好" counts 2 letters as 1, one comma as 1, one space as 1, plus 2
    // Chinese characters, for a total of 5.
    return nonAsciiUnits +
        halfRoundedUp(englishLetters) +
        halfRoundedUp(whitespace) +
        halfRoundedUp(punctuationOrSymbols)
}
