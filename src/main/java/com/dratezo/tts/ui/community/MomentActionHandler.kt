/*
 * Adapts handleAction to a (MomentAction) -> Unit, forwarding each action with the captured view
 * model and scope.
 */
package com.dratezo.tts.ui.community

import kotlinx.coroutines.CoroutineScope

internal class MomentActionHandler(
    private val vm: CommunityViewModel,
    private val scope: CoroutineScope
) : (MomentAction) -> Unit {
    override fun invoke(
        act: MomentAction
    ) {
        handleAction(
            act,
            vm,
            scope
        )
    }
}
