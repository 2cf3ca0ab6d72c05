/*
 * Adds an IP with a reason to the blacklist from the admin screen and then removes it through a
 * confirm dialog, checking adminState.blacklist each time. It also checks that a non-admin is
 * shown the no-permission message.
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
class AdminBlacklistTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun addThenRemove() {
        rule.openAdmin(server, 6)
        rule.onNodeWithText("IP").performTextInput("10.0.0.9")
        rule.onNodeWithText("原因").performTextInput("刷量")
        rule.click("添加")
        rule.waitServer(server) { server.adminState.blacklist.values.any { it.ip == "10.0.0.9" } }
        // substring is used because the IP is shown inside a longer row text.
        rule.waitForText("10.0.0.9", substring = true)
        rule.click("删除")
        // The first click opens the confirm dialog. The dialog's button is the second node with
        // the same label, hence index 1.
        rule.click("删除", 1)
        rule.waitServer(server) { server.adminState.blacklist.values.none { it.ip == "10.0.0.9" } }
        rule.waitGone("刷量")
    }

    @Test fun nonAdminIsRefused() {
        // admin = false signs in a plain user, so the screen must refuse instead of loading the
        // tab.
        rule.openAdmin(server, 6, admin = false)
        rule.waitForText("无管理员权限")
    }
}
