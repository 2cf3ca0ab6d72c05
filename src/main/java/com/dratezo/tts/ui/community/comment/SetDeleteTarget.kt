/*
 * Callback that stores the passed comment in the delete-target state, replacing any earlier value,
 * and does nothing else.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment

internal class SetDeleteTarget(
    private val deleteTarget: MutableState<MomentComment?>,
) : (MomentComment) -> Unit {
    override fun invoke(it: MomentComment) {
        deleteTarget.value = it
    }
}
