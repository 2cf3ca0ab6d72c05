package com.dratezo.tts.ui.community

/**
 * Forwards a tapped user id unchanged to the navigation callback.
 */
internal class OpenUserHandler(
    private val onOpenUser: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        onOpenUser(userId)
    }
}
