/*
 * Forwards a user id from a comment unchanged to onOpenUser.
 */
package com.dratezo.tts.ui.community

internal class OpenUserFromComment(
    private val onOpenUser: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        onOpenUser(it)
    }
}
