/*
 * Opens the user_profile route for a user id picked in the direct message chat.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget

internal class DmChatOpenUserProfile(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override operator fun invoke(userId: Int) {
        // The id is passed through shared SocialNavTarget state, so it must be set before
        // navigating.
        SocialNavTarget.profileUserId = userId
        navController.navigate("user_profile")
    }
}
