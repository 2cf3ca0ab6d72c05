package com.dratezo.tts.ui.community.comment

/**
 * A named `(Int) -> Any` mapping an index to the key of the row at that index.
 */
internal class ItemKeyLambda(
    private val key: (DisplayRow) -> Any,
    private val items: List<DisplayRow>,
) : (Int) -> Any {
    /**
     * Looks up items when called, so an index outside the list throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
