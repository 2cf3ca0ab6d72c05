package com.dratezo.tts.ui.community.comment

/**
 * Items keyed by the wrapped comment's `id`.
 */
internal object CommentRowIdSelector : (DisplayRow) -> Any {
    /**
     * LazyColumn keys must be unique. Two rows wrapping the same comment id would throw.
     */
    override fun invoke(row: DisplayRow) = row.moment.id
}
