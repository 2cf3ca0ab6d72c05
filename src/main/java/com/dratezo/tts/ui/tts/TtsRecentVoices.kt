/*
 * Keeps voice ids in memory, most recent first, capped at MAX, in one process-wide object.
 */
package com.dratezo.tts.ui.tts

/** 最近使用的音色，按后进先出排序，最多 12 个。 */
object TtsRecentVoices {
    private const val MAX = 12
    private val order = mutableListOf<String>()

    fun push(id: String) {
        if (id.isBlank()) return
        // Pushing an existing id again moves it to the front instead of adding a duplicate.
        order.remove(id)
        order.add(0, id)
        while (order.size > MAX) order.removeAt(order.size - 1)
    }

    fun ids(limit: Int = MAX): List<String> = order.take(limit).toList()
}
