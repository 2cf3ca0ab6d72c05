/*
 * Charges a new user 7 points for a labelled synthesis and checks that the dashboard's ranking
 * rows show that user and label. It then switches the range to one day and looks for the user's
 * name and email.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminDashboardTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun showsStatsUsageAndRanking() {
        val u = server.createUser("dash${server.nextId()}@test.local", "活跃${server.nextId()}", "pw", points = 100)
        // One charge gives exactly the "1 次 · 7 积分" row for the user and "1 次 · 1 人" for the
        // label, which includes the user id.
        server.charge(u, 7, "看板合成${u.id}")
        rule.openAdmin(server, 0)
        // Each row is scrolled into view first, because the dashboard list may compose it off
        // screen.
        rule.scrollTo("${u.username} · 1 次 · 7 积分")
        rule.scrollTo("看板合成${u.id} · 1 次 · 1 人")
        rule.scrollTo("1天")
        rule.click("1天")
        rule.scrollTo("${u.username} · ${u.email}", substring = true)
    }
}
