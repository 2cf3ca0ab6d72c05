/*
 * Forwards a user id unchanged to the wrapped direct-message callback.
 */
package com.dratezo.tts.ui.community

internal class OpenDmHandler(
    private val onOpenDm: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        onOpenDm(userId)
    }
}
