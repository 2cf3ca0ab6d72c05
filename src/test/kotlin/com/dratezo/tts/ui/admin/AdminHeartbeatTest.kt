/*
 * Launches MainActivity with a saved admin token and waits until the stub server records a
 * heartbeat from that admin in adminState.heartbeats. Unlike the tab tests, it starts the real
 * activity rather than composing AdminScreen directly.
 */
package com.dratezo.tts.ui.admin

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.MainActivity
import com.dratezo.tts.util.TokenManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.adminState

/** The admin heartbeat: an administrator's app in front reports activity (admin/activity). */
@RunWith(RobolectricTestRunner::class)
class AdminHeartbeatTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = testServer

    @Test fun adminInFrontReportsActivity() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val u = server.createUser("beat${server.nextId()}@test.local", "值班${server.nextId()}", "pw", isAdmin = true)
        // commit() writes the splash flag synchronously, so it is stored before the activity
        // launches and reads it.
        app.getSharedPreferences("dratezo_splash", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit()
        // The token is saved through TokenManager rather than ApiClient.setToken, so the app picks
        // up the session the same way it does at startup.
        TokenManager.saveToken(app, server.issueToken(u))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waiting inside use keeps the activity in front until the heartbeat arrives. Closing
            // the scenario afterwards tears it down.
            rule.waitServer(server) { u.id in server.adminState.heartbeats }
        }
    }
}
