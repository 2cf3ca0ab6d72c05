/*
 * Passes a user id straight through to the supplied open-user callback.
 */
package com.dratezo.tts.ui.community

internal class OpenUserHandler(private val onOpenUser: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        onOpenUser(userId)
    }
}
