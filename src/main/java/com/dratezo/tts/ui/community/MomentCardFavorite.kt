/*
 * A no-argument callback that sends a Favorite action for its stored moment to onAction.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

private class MomentCardFavorite(
    private val onAction: (MomentAction) -> Unit,
    private val moment: Moment
) : () -> Unit {
    override fun invoke() {
        onAction(MomentAction.Favorite(moment))
    }
}
