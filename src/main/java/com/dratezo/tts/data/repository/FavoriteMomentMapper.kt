/*
 * Returns the favorited flag, treating a missing value as false.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object FavoriteMomentMapper : (ApiResponse) -> Boolean {
    override fun invoke(rsp: ApiResponse): Boolean = rsp.favorited ?: false
}
