/*
 * Opens the direct-message screen toward a profile through the shared SocialNavTarget fields. It
 * then checks on the server that a conversation from me to bob was created and that a typed
 * message was stored and shown. It also checks that the follow button records me following bob.
 */
package com.dratezo.tts.ui.social

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.social

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@OptIn(ExperimentalTestApi::class)
class DmChatScreenTest {
    /**
     * A StandardTestDispatcher queues the screen's coroutines to run on the main thread, rather
     * than immediately where they are started.
     */
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.use()
    /**
     * These users are made per test instance, and JUnit builds a new instance for each test.
     */
    private val me = server.createUser("me${server.nextId()}@t.cn", "me${server.nextId()}", "secret1")
    private val bob = server.createUser("bob${server.nextId()}@t.cn", "bob${server.nextId()}", "secret1")

    @Test fun chatFromAProfileOpensTheConversationSendsAndFollows() {
        signIn(me)
        // SocialNavTarget holds global state, so an earlier DM target is cleared before this one
        // is set.
        SocialNavTarget.clearDm()
        SocialNavTarget.dmUserId = bob.id
        SocialNavTarget.dmName = bob.username
        rule.setContent { DmChatScreen(onBack = {}, onOpenUserProfile = {}) }
        // The conversation must be stored with me as its first member and bob as its second.
        rule.waitUntil(10_000) { server.social.convs.any { it.a == me.id && it.b == bob.id } }
        rule.onNode(hasSetTextAction()).performTextInput("你好")
        rule.onNodeWithText("发送").performClick()
        rule.waitUntil(10_000) { server.social.msgs.any { it.senderId == me.id && it.content == "你好" } }
        rule.waitForText("你好")
        rule.onNodeWithText("加关注").performClick()
        rule.waitForText("已关注")
        // Follows are stored as (follower, followee) pairs.
        assertEquals(true, (me.id to bob.id) in server.social.follows)
    }
}
