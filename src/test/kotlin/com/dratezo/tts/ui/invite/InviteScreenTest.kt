/*
 * Robolectric Compose test of the invite screen. A friend with a known code and a fresh user are
 * created, and the screen must obtain and show the user's own code. It must share that code
 * through a chooser intent, refuse it when bound as one's own, and accept the friend's code. The
 * server must then record the inviter and the friend's points.
 */
package com.dratezo.tts.ui.invite

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.account

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp")
class InviteScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.use()

    @Test fun myCodeSharedAndAFriendsCodeApplied() {
        val friend = server.createUser("f${server.nextId()}@t.cn", "好友${server.nextId()}", "secret1")
        // take(8) caps the seeded code at 8 characters: for friend id 123, FRIEND123 becomes
        // FRIEND12.
        server.account.inviteCodes[friend.id] = "FRIEND${friend.id}".take(8)
        val me = server.createUser("i${server.nextId()}@t.cn", "新人${server.nextId()}", "secret1")
        signIn(me)
        rule.setContent { InviteScreen() }
        // The user starts with no code; the wait ends once the server holds one for them, read
        // under the server lock.
        rule.waitUntil(10_000) { synchronized(server) { server.account.inviteCodes[me.id] } != null }
        // getValue fails outright if the code were missing, which the wait above rules out.
        val mine = server.account.inviteCodes.getValue(me.id)
        rule.waitForText(mine)

        rule.onNodeWithText("分享").performClick()
        val share = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The share goes through a chooser; the text of the wrapped intent must contain the code.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(mine))

        val field = rule.onNode(hasText("合音号/邀请码") and hasSetTextAction())
        field.performTextReplacement(mine)
        rule.onNodeWithText("绑定").performClick()
        // Binding one's own code is refused with this message.
        rule.waitForText("不能使用自己的邀请码")
        field.performTextReplacement(server.account.inviteCodes.getValue(friend.id))
        rule.onNodeWithText("绑定").performClick()
        rule.waitForText("绑定成功！")
        // The successful bind records the friend as the user's inviter.
        assertEquals(friend.id, server.account.invitedBy[me.id])
        // The friend's point total expected after the bind; the friend was created without a
        // points argument.
        assertEquals(10_000, friend.points)
    }
}
