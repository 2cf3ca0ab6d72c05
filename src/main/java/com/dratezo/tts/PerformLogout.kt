/*
 * Logs out through the auth repository, then wipes the stored login preferences.
 */
package com.dratezo.tts

import android.content.Context

import com.dratezo.tts.data.di.AppServices

suspend fun performLogout(activity: MainActivity) {
    AppServices.authRepo.logout(activity)
    // apply writes to disk asynchronously.
    activity.getSharedPreferences("dratezo_login", Context.MODE_PRIVATE).edit().clear().apply()
}
