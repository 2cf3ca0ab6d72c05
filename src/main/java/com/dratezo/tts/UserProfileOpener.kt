/*
 * Stores the user id in SocialNavTarget.profileUserId, then navigates to user_profile, so the id
 * is set before the route opens.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.social.SocialNavTarget

internal class UserProfileOpener(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        SocialNavTarget.profileUserId = userId
        navController.navigate("user_profile")
    }
}
