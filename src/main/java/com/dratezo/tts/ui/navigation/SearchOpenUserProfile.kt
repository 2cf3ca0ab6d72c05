/*
 * Opens the user_profile route for a user id picked from search results.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget

internal class SearchOpenUserProfile(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override operator fun invoke(userId: Int) {
        // The id is handed over through shared SocialNavTarget state, so it must be set before
        // navigating.
        SocialNavTarget.profileUserId = userId
        navController.navigate("user_profile")
    }
}
