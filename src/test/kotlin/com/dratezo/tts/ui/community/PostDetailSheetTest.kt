/*
 * Reaches the board post's detail sheet through CommunityScreen's 贴吧 tab, with one post per test
 * instance owned by the signed-in user. The tests cover commenting, liking a comment and the post,
 * and deleting a comment, a reply and the post. Each result is checked both on screen and in the
 * server's community lists.
 */
package com.dratezo.tts.ui.community

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.CommunityState
import stubserver.community

/** The board post's detail sheet, opened from the community screen's board tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PostDetailSheetTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    private val server = StubBackend.server
    private val me = DetailSeeds.user("poster")
    /**
     * The title carries the post's id, so posts left on the shared server by other tests never
     * share this title.
     */
    private val post = server.nextId().let { CommunityState.Post(it, me.id, "周末读书会$it", "大家来聊聊", "", "", false) }
        .also { server.community.posts += it }

    private fun openPost() {
        DetailSeeds.signInBound(me)
        // All seven navigation callbacks do nothing; only the sheet opened from the board matters
        // here.
        rule.setContent { CommunityScreen({}, {}, {}, {}, {}, {}, { _, _ -> }) }
        rule.onNodeWithText("贴吧").performClick()
        rule.waitForText(post.title)
        rule.onNodeWithText(post.title).performClick()
        // The sheet counts as open once text containing 评论区 shows.
        rule.waitForText("评论区", substring = true)
    }

    @Test fun commentsAndLikes() {
        openPost()
        rule.onNode(hasSetTextAction()).performTextInput("我报名")
        rule.onNodeWithText("发送").performClick()
        // Sending closes the sheet and reloads the board; opened again, it lists the comment.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("评论区", substring = true)).fetchSemanticsNodes().isEmpty() }
        // single fails if the comment was stored zero times or more than once.
        val c = server.community.postComments.single { it.postId == post.id && it.content == "我报名" }
        rule.onNodeWithText(post.title).performClick()
        rule.waitForText("我报名")
        // A bare ♡ is the comment's like, while the post's like reads ♡ 0, so the two are told
        // apart by their text.
        rule.onNodeWithText("♡").performClick()
        rule.waitUntil(10_000) { me.id in c.likes }
        rule.waitForText("1")
        rule.onNodeWithText("♡ 0").performClick()
        rule.waitForText("♡ 1")
        rule.waitUntil(10_000) { me.id in post.likes }
    }

    @Test fun deletesCommentThenPost() {
        // A top-level comment by me, so the sheet offers 删除 on it.
        server.community.postComments += CommunityState.PostComment(server.nextId(), post.id, me.id, null, null, "删掉我")
        openPost()
        rule.waitForText("删掉我")
        rule.onNodeWithText("删除").performClick()
        rule.onNodeWithText("确定").performClick()
        // After the only comment goes, the empty-list text must show.
        rule.waitForText("还没有评论，来抢占第一条评论吧")
        // No confirm tap follows 删除帖子 here: the post must leave the server and the sheet must
        // close.
        rule.onNodeWithText("删除帖子").performClick()
        rule.waitUntil(10_000) { post !in server.community.posts && rule.onAllNodes(hasText("评论区", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    // Tall, so the nested reply's row is on screen under the sheet's header.
    @Config(qualifiers = "h1000dp")
    @Test fun deleteShowsOnMyReplyUnderAnotherUsersComment() {
        // The top comment is another user's, and my reply points to it by parent id and parent
        // user id.
        val top = CommunityState.PostComment(server.nextId(), post.id, DetailSeeds.user("other").id, null, null, "楼主好")
        server.community.postComments += top
        server.community.postComments += CommunityState.PostComment(server.nextId(), post.id, me.id, top.id, top.userId, "我的回复")
        openPost()
        rule.waitForText("我的回复")
        // One 删除 only: on my reply, not on the other user's comment above it.
        rule.onNodeWithText("删除").performClick()
        rule.onNodeWithText("确定").performClick()
        rule.waitUntil(10_000) { server.community.postComments.none { it.content == "我的回复" } }
    }
}
