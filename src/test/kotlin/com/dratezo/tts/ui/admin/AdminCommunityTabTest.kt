/*
 * Covers the community moderation tab: hiding a post, deleting a comment, unmuting one user, and
 * turning the mute-everyone switch on and then off. The stub's community and admin state is seeded
 * directly, and the test waits for the server-side status fields to change.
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
class AdminCommunityTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer
    // A shorthand for the admin state that the mute test both seeds and checks.
    private val st = server.adminState
    // JUnit creates a fresh instance for each test, so each test gets its own author.
    private val author = server.createUser("author${server.nextId()}@test.local", "作者${server.nextId()}", "pw")

    @Test fun postAndCommentStatus() {
        // The post title includes the author id so waitForText finds only this run's post.
        val p = CommunityState.Post(server.nextId(), author.id, "灌水贴${author.id}", "内容", "", "", false).also { server.community.posts += it }
        val c = CommunityState.PostComment(server.nextId(), p.id, author.id, null, null, "广告评论${author.id}").also { server.community.postComments += it }
        rule.openAdmin(server, 10)
        rule.waitForText(p.title)
        rule.click("隐藏")
        // Hiding changes the post's status field in place. The post stays in the list.
        rule.waitServer(server) { p.status == "hidden" }
        rule.click("评论")
        rule.waitForText(c.content)
        rule.click("删除")
        // Deleting a comment sets its status to "deleted" instead of removing it from
        // postComments.
        rule.waitServer(server) { c.status == "deleted" }
    }

    @Test fun unmuteRemuteAndMuteAll() {
        // The mute expiry is in epoch seconds, one day (86400 s) from now, so the author is still
        // muted when the screen loads.
        st.mutedUntil[author.id] = System.currentTimeMillis() / 1000 + 86400
        // The mute log entry gives the screen's mute list a row for this author.
        st.muteLogs += AdminState.MuteLog(server.nextId(), author.id, server.admin.id, "mute", "2099-01-01T00:00:00", 1, "")
        rule.openAdmin(server, 10)
        rule.click("禁言")
        rule.waitForText(author.username)
        rule.click("解除禁言")
        rule.waitServer(server) { !server.isMuted(author.id) }
        rule.click("全员禁言")
        rule.waitServer(server) { st.mutedAll }
        rule.waitForText("全员禁言中")
        // The button's label switches to the muted-all text, and clicking that same label turns
        // the switch off again.
        rule.click("全员禁言中")
        rule.waitServer(server) { !st.mutedAll }
    }
}
