/*
 * Opens the user_profile route for a user id picked on the my moments screen.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget

internal class MyMomentsOpenUserProfile(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override operator fun invoke(userId: Int) {
        // SocialNavTarget carries the id to the profile screen, so it is written before navigate
        // runs.
        SocialNavTarget.profileUserId = userId
        navController.navigate("user_profile")
    }
}
