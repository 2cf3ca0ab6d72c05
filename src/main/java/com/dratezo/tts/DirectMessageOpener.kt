/*
 * Writes the user and conversation ids into SocialNavTarget's direct-message fields, then
 * navigates to dm_chat, so both are set before the route opens.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.social.SocialNavTarget

internal class DirectMessageOpener(
    private val navController: NavHostController,
) : (Int, Int) -> Unit {
    override fun invoke(userId: Int, conversationId: Int) {
        SocialNavTarget.dmUserId = userId
        SocialNavTarget.dmConvId = conversationId
        navController.navigate("dm_chat")
    }
}
