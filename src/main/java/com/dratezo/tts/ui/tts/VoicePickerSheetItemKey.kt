package com.dratezo.tts.ui.tts

/**
 * [zh] 将索引映射为该位置条目的 key。
 * [en] Maps an index to the key of the item at that index.
 */
internal class VoicePickerSheetItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The key is computed from the element, not the index; an out-of-range i throws.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
