/*
 * Marks a comment as the one to be reported, in shared state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment

private class SetReportTargetAction(private val reportTarget: MutableState<CommunityComment?>) : (CommunityComment) -> Unit {
    /**
     * Overwrites any earlier target, so only the last chosen comment is held; nothing here clears
     * it.
     */
    override fun invoke(comment: CommunityComment) { reportTarget.value = comment }
}
