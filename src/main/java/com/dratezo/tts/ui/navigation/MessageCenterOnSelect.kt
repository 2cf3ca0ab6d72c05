/*
 * Opens a moment's detail view by storing its id in MomentDetailTarget, then navigating to the
 * argument-free "moment_detail" route.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.community.MomentDetailTarget

internal class MessageCenterOnSelect(
    private val navController: NavHostController,
) : Function1<Int, Unit> {
    override fun invoke(momentId: Int) {
        MomentDetailTarget.momentId = momentId
        navController.navigate("moment_detail")
    }
}
