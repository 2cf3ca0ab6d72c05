/*
 * A (MomentComment) -> Unit callback that replaces the shared report-target state with every
 * comment passed in.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

/** Sets the report target. */
internal class ReportTargetSetter(
    private val reportTarget: MutableState<MomentComment?>
) : (MomentComment) -> Unit {
    override fun invoke(c: MomentComment) {
        reportTarget.value = c
    }
}
