/*
 * Tests the message center by seeding notifications and conversations on the server, signing in,
 * composing the screen and clicking entries. Navigation callbacks append a short string to opened,
 * so a test can assert which ones fired and in what order. Read and delete state is checked on the
 * server. The last test uses a NavHost with the real destinations, so clicking a conversation
 * actually reaches the chat screen.
 */
package com.dratezo.tts.ui.social

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import com.dratezo.tts.ui.navigation.DmChatDestination
import com.dratezo.tts.ui.navigation.MessageCenterDestination
import com.dratezo.tts.ui.navigation.Routes
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.SocialState
import stubserver.notify
import stubserver.social

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageCenterScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()
    private val me = server.createUser("me${server.nextId()}@t.cn", "me${server.nextId()}", "secret1")
    /**
     * Each test starts with an empty list, since JUnit creates a new instance per test.
     */
    private val opened = mutableListOf<String>()

    private fun open() {
        signIn(me)
        rule.setContent {
            MessageCenterScreen(
                onBack = {},
                onOpenUserProfile = { opened += "user $it" },
                onOpenVoteOnMoment = { u, c -> opened += "dm $u $c" },
                onOpenCommentOnMoment = { m, c -> opened += "comment $m $c" },
                onOpenMomentById = { opened += "moment $it" },
            )
        }
    }

    @Test fun openingNotificationsGoesToTheirTargetAndMarksThemRead() {
        // For this notification the comment callback receives 12 then 34, giving "comment 12 34":
        // the last argument here arrives as the callback's first parameter.
        server.notify(me.id, "comment", "新评论", "有人评论了你", "comment", 34, 12)
        // A follow notification leads to the user profile with id 7, giving "user 7".
        server.notify(me.id, "follow", "新粉丝", "有人关注了你", "", 7)
        // A system notification fires no callback; clicking it only opens a dialog with "知道了",
        // which is why opened ends with two entries.
        server.notify(me.id, "system", "系统公告", "版本更新")
        open()
        rule.waitForText("新评论")
        rule.onNodeWithText("新评论").performClick()
        rule.onNodeWithText("新粉丝").performClick()
        rule.onNodeWithText("系统公告").performClick()
        rule.waitForText("知道了")
        assertEquals(listOf("comment 12 34", "user 7"), opened)
        // Opening each notification is expected to mark it read on the server, and this checks all
        // three.
        rule.waitUntil(5_000) { server.social.notifs.filter { it.userId == me.id }.all { it.isRead } }
    }

    @Test fun readAllAndDelete() {
        server.notify(me.id, "like", "赞", "有人赞了你", "moment", 0, 5)
        server.notify(me.id, "like", "又一个赞", "有人赞了你", "moment", 0, 6)
        open()
        // Both seeded notifications start unread.
        rule.waitForText("未读 2")
        rule.onNodeWithText("全部已读").performClick()
        rule.waitForText("未读 0")
        // Deleting the first of the two notifications must leave exactly one for this user on the
        // server.
        rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("删除"))[0].performClick()
        rule.waitUntil(5_000) { server.social.notifs.count { it.userId == me.id } == 1 }
    }

    @Test fun conversationOpensTheChatWithItsPartner() {
        val other = server.createUser("o${server.nextId()}@t.cn", "other${server.nextId()}", "secret1")
        // The partner is stored as the conversation's first member and me as the second, so the
        // list has to pick the member who is not me.
        val conv = SocialState.Conv(server.nextId(), other.id, me.id).also { server.social.convs += it }
        server.social.msgs += SocialState.Msg(server.nextId(), conv.id, other.id, "在吗")
        signIn(me)
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, Routes.MESSAGES) {
                composable(Routes.MESSAGES) { MessageCenterDestination(nav)(this, it) }
                composable(Routes.DM_CHAT) { DmChatDestination(nav)(this, it) }
            }
        }
        // The "私信" tab lists conversations with their last message.
        rule.onNodeWithText("私信").performClick()
        rule.waitForText("在吗")
        // Clicking the partner's name navigates to the chat, and following from there shows the
        // partner's id was passed on.
        rule.onNodeWithText(other.username).performClick()
        rule.waitForText("加关注")
        rule.onNodeWithText("加关注").performClick()
        rule.waitUntil(10_000) { (me.id to other.id) in server.social.follows }
    }
}
