/*
 * Caches synthesized audio in memory, keyed by voice, instruction, speed and text. Least recently
 * used entries are evicted once there are more than 200 entries or more than 50 MB in total.
 * totalBytes tracks the summed array sizes across inserts, replacements and evictions. Every
 * public method locks the same object.
 */
package com.dratezo.tts.service.reading

/**
 * LRU 音频缓存管理器。
 *
 * 按 文本 + 音色 + 指令 + 语速 缓存合成好的音频，
 * 条目数与总字节数均有上限。所有公开方法均已同步。
 */
object TtsCacheManager {

    private const val MAX_ENTRIES = 200
    private const val MAX_TOTAL_BYTES = 50L * 1024 * 1024 // 50MB

    /**
     * With access order set to true, iteration runs from least to most recently used. Because get
     * also reorders entries, get needs the lock as well.
     */
    private val cache = object : LinkedHashMap<String, ByteArray>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ByteArray>): Boolean {
            if (size > MAX_ENTRIES) {
                // 按条目数淘汰时同步扣减总字节数
                totalBytes -= eldest.value.size.toLong()
                return true
            }
            return false
        }
    }
    private var totalBytes: Long = 0

    private fun makeKey(text: String, voiceId: String, instruction: String, speed: Float = 1.0f): String {
        return "${voiceId}__${instruction}__${speed}__${text}"
    }

    @Synchronized
    fun get(text: String, voiceId: String, instruction: String = "", speed: Float = 1.0f): ByteArray? {
        return cache[makeKey(text, voiceId, instruction, speed)]
    }

    @Synchronized
    fun put(text: String, voiceId: String, instruction: String = "", audio: ByteArray, speed: Float = 1.0f) {
        val key = makeKey(text, voiceId, instruction, speed)
        val existed = cache[key]
        if (existed != null) {
            totalBytes -= existed.size.toLong()
        }
        cache[key] = audio
        totalBytes += audio.size.toLong()

        // Eviction runs from the least recently used end. An entry larger than 50 MB on its own
        // ends up evicting itself, which leaves the cache empty.
        while (totalBytes > MAX_TOTAL_BYTES && cache.isNotEmpty()) {
            val firstKey = cache.keys.first()
            val removed = cache.remove(firstKey) ?: break
            totalBytes -= removed.size.toLong()
        }
    }

    @Synchronized
    fun clear() {
        cache.clear()
        totalBytes = 0
    }

    @Synchronized
    fun size(): Int = cache.size
}
