/*
 * Comment callback that takes a MomentComment and does nothing with it.
 */
package com.dratezo.tts.ui.bottle

import com.dratezo.tts.data.model.MomentComment

internal object BottleScreenCommentIgnore : (MomentComment) -> Unit {
    override fun invoke(comment: MomentComment) { }
}
