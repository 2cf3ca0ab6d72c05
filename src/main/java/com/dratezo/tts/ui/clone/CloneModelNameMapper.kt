/*
 * Resolves clone model keys to display names and keeps no state, so each call depends only on its
 * arguments.
 */
package com.dratezo.tts.ui.clone

import com.dratezo.tts.data.model.CloneModel

/**
 * clone_model key -> 友好名映射。
 * 优先从 cloneModels 列表取 name；找不到时走硬编码兜底，再不行返回 key 本身。
 */
object CloneModelNameMapper {

    /**
     * Two keys share the same label here, so labels do not identify a unique key.
     */
    private val FALLBACK = mapOf(
        "qwen-vc" to "标准版（将于10月8日下线，请酌情使用）",
        "cosyvoice-3.5" to "情感增强版",
        "cosyvoice-flash" to "情感增强版",
        "mimo-v2.5" to "极速畅享版",
        "fish-audio" to "品质增强版",
        "qwen-audio-plus" to "高保真复刻版",
        "qwen-audio-flash" to "均衡复刻版",
    )

    fun friendlyName(modelKey: String?, cloneModels: List<CloneModel>): String {
        // A null, empty or whitespace-only key returns an empty string, never the key itself.
        if (modelKey.isNullOrBlank()) return ""
        // firstOrNull means duplicate keys in the list resolve to the earliest entry.
        return cloneModels.firstOrNull { it.key == modelKey }?.name
            ?: FALLBACK[modelKey]
            ?: modelKey
    }
}
