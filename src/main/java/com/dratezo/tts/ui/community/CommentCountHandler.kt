/*
 * Reports a moment's new comment count to the view model, keyed by that moment's id.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

internal class CommentCountHandler(
    private val vm: CommunityViewModel,
    private val moment: Moment,
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        vm.updateMomentCommentCount(moment.id, count)
    }
}
