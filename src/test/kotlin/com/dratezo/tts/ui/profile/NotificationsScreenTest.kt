/*
 * Robolectric Compose test of the notifications screen. One system notification is stored for a
 * fresh user, and the screen must report one unread item. Opening the notification shows a dialog
 * and marks it read on the server.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.notify
import stubserver.social

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationsScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()

    @Test fun showsTheMessageCenterListAndOpensANotification() {
        val me = server.createUser("n${server.nextId()}@t.cn", "n${server.nextId()}", "secret1")
        // One unread notice for this user, of kind system, with the title 系统公告 and the body 版本更新.
        server.notify(me.id, "system", "系统公告", "版本更新")
        signIn(me)
        rule.setContent { NotificationsScreen() }
        // The unread count comes from the one seeded notice.
        rule.waitForText("未读 1")
        rule.onNodeWithText("系统公告").performClick()
        rule.waitForText("知道了")
        // Reading must be confirmed on the server, not just on screen; single also fails if the
        // user has more than one notice.
        rule.waitUntil(10_000) { server.social.notifs.single { it.userId == me.id }.isRead }
    }
}
