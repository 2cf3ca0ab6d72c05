/*
 * Makes a new user an administrator from the admin screen by typing their account ID, then revokes
 * the role through a confirm step. After each action it waits for the stub server's User.isAdmin
 * to change.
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
class AdminAdminsTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun appointThenRevoke() {
        val u = server.createUser("helper${server.nextId()}@test.local", "助手${server.nextId()}", "pw")
        rule.openAdmin(server, 7)
        rule.onNodeWithText("账号 ID").performTextInput(u.accountId)
        rule.click("授权任命")
        // The request finishes off the main thread, so the test polls the server's state instead
        // of asserting right away.
        rule.waitServer(server) { u.isAdmin }
        // The newly appointed admin's row may be below the fold, so the list is scrolled before
        // its revoke button is clicked.
        rule.scrollTo(u.accountId)
        rule.click("撤销")
        rule.click("确认撤销")
        rule.waitServer(server) { !u.isAdmin }
    }
}
