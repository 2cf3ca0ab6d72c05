package com.dratezo.tts.ui.community

/**
 * 搜索关键词的一次性投递目标，用法同 [TopicTarget]。
 *
 * @see TopicTarget
 */
object SearchTarget {
    /**
     * An empty string means no query is pending. The reader clears it after reading.
     */
    var query: String = ""

    fun clear() {
        query = ""
    }
}
