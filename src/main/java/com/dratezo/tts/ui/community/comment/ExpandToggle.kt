/*
 * A comment callback that flips the expanded state of the one row it was built for by writing a
 * new id set.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

/** Toggles whether the row's comment is expanded. */
internal class ExpandToggle(
    private val row: DisplayRow,
    private val expandedIds: MutableState<Set<Int>>
) : (MomentComment) -> Unit {

    override fun invoke(c: MomentComment) {
        // The argument c is not used; the id always comes from the captured row.
        expandedIds.value = toggle(expandedIds.value, row.moment.id)
    }
}
