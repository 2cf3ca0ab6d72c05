package com.dratezo.tts.ui.community.comment

/** A named `(Int) -> Any?` mapping an index to the content type of the row at that index. */
internal class ItemContentTypeLambda(
    private val contentType: (DisplayRow) -> Any?,
    private val items: List<DisplayRow>,
) : (Int) -> Any? {
    /**
     * Indexes like ItemKeyLambda, so an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
