/*
 * Records the user id in SocialNavTarget.profileUserId, then pushes "user_profile"; the route
 * itself carries no id, so the shared field is the only carrier.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.social.SocialNavTarget

class CommunityOpenUserProfileAction(private val navController: NavHostController) :
    (Int) -> Unit {
    override fun invoke(userId: Int) {
        SocialNavTarget.profileUserId = userId
        navController.navigate("user_profile")
    }
}
