/*
 * Opens a user's profile: the route carries no argument, so the user id is stored in
 * SocialNavTarget first.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget

internal class MessageCenterOnAction(
    private val navController: NavHostController,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        SocialNavTarget.profileUserId = it
        navController.navigate("user_profile")
    }
}
