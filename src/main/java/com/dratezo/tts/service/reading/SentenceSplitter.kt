/*
 * Splits text into ordered chunks of at most MAX_LEN characters for speech synthesis. split cuts
 * after sentence-ending marks and greedily joins neighbouring sentences while the result stays
 * within the limit. A sentence that overflows the current buffer goes to splitLong, which tries
 * semicolon and colon breaks first. splitByCharLimit then cuts at a late comma or exactly at
 * MAX_LEN. Every piece is trimmed, and joined pieces get no separator between them.
 */
package com.dratezo.tts.service.reading

/**
 * 中文文本切分器。
 *
 * 把文本切成"一句一句"的小段，在句号、逗号等自然停顿处断开，
 * 并把每段长度控制在 [MAX_LEN] 以内。
 *
 * 切分优先级：
 *   1) 句末标点（。！？!?\n） → 一级断点
 *   2) 分号 / 冒号（；：;:）→ 二级断点
 *   3) 逗号（，,）→ 三级断点（兜底）
 *   4) 颗粒度仍超 MAX_LEN → 按字符数硬切
 */
object SentenceSplitter {

    /** 单段最大字符数。超出后按下一级断点硬切。 */
    const val MAX_LEN = 120

    /**
     * 最小段长。尾部剩余段太短则贴到前一段，
     * 避免出现很短的孤岛段被独立送 TTS。
     */
    private const val MIN_LEN = 40

    // 一级断点：句末标点。零宽，不消耗字符，方便我们自己重组。
    private val PRIMARY_BREAKS = Regex("(?<=[。！？!?\\n])")

    // 二级断点：分号 / 冒号。
    private val SECONDARY_BREAKS = Regex("(?<=[；;：:])")

    // 三级断点：逗号（兜底）。
    private val TERTIARY_BREAKS = Regex("[，,]")

    /**
     * 将 [text] 切分成多个子句。输出片段顺序与原文一致。
     */
    fun split(text: String): List<String> {
        // Blank input, whether empty or whitespace only, yields an empty list rather than a single
        // empty chunk.
        if (text.isBlank()) return emptyList()

        // 第一次切分：按句末标点
        val rawSentences = PRIMARY_BREAKS.split(text).map { it.trim() }.filter { it.isNotEmpty() }

        // 对每段进行长度收口：超 MAX_LEN 继续按二级/三级断点切
        val out = ArrayList<String>()
        // The buffer holds whole joined sentences and is always either empty or at most MAX_LEN
        // long.
        var buffer = ""
        for (s in rawSentences) {
            // 尝试把当前句拼到 buffer 里；若 buffer + s 仍然 <= MAX_LEN，就继续累积。
            val merged = if (buffer.isEmpty()) s else (buffer + s)
            if (merged.length <= MAX_LEN) {
                buffer = merged
                continue
            }

            // 当前累积 + 新句 > MAX_LEN：把 buffer 推出去，再处理 s 本身
            if (buffer.isNotEmpty()) {
                // A sentence that overflows is never added to the old buffer. The buffer is
                // flushed, the sentence is split on its own, and the buffer starts empty for the
                // next sentence.
                out.add(buffer)
                buffer = ""
            }

            // 按二/三级断点继续切 s
            val pieces = splitLong(s)
            // pieces 里每段都 <= MAX_LEN，按顺序压入输出
            out.addAll(pieces)
        }
        // Example: sentences of 70, 60 and 30 chars. 70 is buffered, and 70+60=130 overflows, so
        // 70 is flushed and 60 is emitted via splitLong. 30 is under MIN_LEN and 60+30=90 fits, so
        // it is appended, giving [70, 90].
        if (buffer.isNotEmpty()) {
            // 尾部 buffer：如果太短，合并到上一段（粒度更自然）
            if (buffer.length < MIN_LEN && out.isNotEmpty() &&
                out.last().length + buffer.length <= MAX_LEN
            ) {
                out[out.size - 1] = out.last() + buffer
            } else {
                out.add(buffer)
            }
        }
        return out
    }

    /**
     * 对超过 [MAX_LEN] 的长句继续切分。优先按分号 / 冒号，
     * 不够时按逗号或定长硬切。
     */
    private fun splitLong(longText: String): List<String> {
        val out = ArrayList<String>()

        // 先试分号 / 冒号
        val secondary = SECONDARY_BREAKS.split(longText).map { it.trim() }.filter { it.isNotEmpty() }
        // With one piece or none there is no semicolon or colon to break on, so the text goes
        // straight to the hard cutter. The lookbehind leaves each mark at the end of its piece.
        if (secondary.size > 1) {
            var buf = ""
            for (piece in secondary) {
                val merged = if (buf.isEmpty()) piece else (buf + piece)
                if (merged.length <= MAX_LEN) {
                    buf = merged
                    continue
                }
                if (buf.isNotEmpty()) {
                    out.add(buf)
                    buf = ""
                }
                // A piece still over MAX_LEN is cut on its own while buf stays empty, so the next
                // piece starts a fresh chunk.
                if (piece.length > MAX_LEN) {
                    // 仍太长，继续按逗号切
                    out.addAll(splitByCharLimit(piece))
                } else {
                    buf = piece
                }
            }
            if (buf.isNotEmpty()) out.add(buf)
            return out
        }

        // 兜底：按字数硬切
        return splitByCharLimit(longText)
    }

    /**
     * 按字符数硬切到 [MAX_LEN]；优先在逗号处断开避免断字。
     */
    private fun splitByCharLimit(text: String): List<String> {
        val out = ArrayList<String>()
        var remaining = text
        while (remaining.length > MAX_LEN) {
            // Example: if the last comma in these 120 chars is at index 99, cut is 100 and the
            // comma ends the chunk. A comma at index 40 or earlier, or none (-1), gives a hard cut
            // at 120.
            val head = remaining.substring(0, MAX_LEN)
            // 尝试在 head 内最后一个逗号处断
            val cut = maxOf(
                head.lastIndexOf('，'),
                head.lastIndexOf(',')
            ).takeIf { it > MIN_LEN }?.plus(1)
                ?: MAX_LEN  // 否则硬切在 MAX_LEN
            out.add(remaining.substring(0, cut).trim())
            // Both sides are trimmed, so whitespace at the cut point is dropped and the loop
            // measures the trimmed remainder.
            remaining = remaining.substring(cut).trim()
        }
        if (remaining.isNotEmpty()) out.add(remaining)
        return out
    }
}
