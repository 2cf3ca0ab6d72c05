/*
 * A (MomentComment) -> Unit callback that overwrites the shared delete-target state with each
 * comment it receives.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

/** Sets the delete target. */
internal class DeleteTargetSetter(
    private val deleteTarget: MutableState<MomentComment?>
) : (MomentComment) -> Unit {
    override fun invoke(c: MomentComment) {
        deleteTarget.value = c
    }
}
