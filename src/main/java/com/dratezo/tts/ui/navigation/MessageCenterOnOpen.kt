/*
 * Opens a direct-message chat for a user and conversation.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget

internal class MessageCenterOnOpen(
    private val navController: NavHostController,
) : Function2<Int, Int, Unit> {
    override fun invoke(userId: Int, conversationId: Int) {
        // Both ids are stored before navigating because the route string passes none.
        SocialNavTarget.dmUserId = userId
        SocialNavTarget.dmConvId = conversationId
        navController.navigate("dm_chat")
    }
}
