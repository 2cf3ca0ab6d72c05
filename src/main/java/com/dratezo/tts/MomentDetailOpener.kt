/*
 * Stores the moment id in MomentDetailTarget, then navigates to moment_detail, so the id is set
 * before the route opens.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.community.MomentDetailTarget

internal class MomentDetailOpener(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(momentId: Int) {
        MomentDetailTarget.momentId = momentId
        navController.navigate("moment_detail")
    }
}
