/*
 * Exercises the community feed's dialogs that hold text fields. They cover reporting a moment with
 * an empty reason, reposting it with a comment, and liking and reporting a comment from the
 * comment sheet. Moments and comments are seeded on the server through DetailSeeds, after clearing
 * the feed's moments so only the seeded ones show. Every server check is polled under the server
 * lock through waitServer.
 */
package com.dratezo.tts.ui.community

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.community

/** The feed's dialogs with text fields (moment report and repost, comment report), on screens low enough for them to get idle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommunityDialogsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    private val server = StubBackend.server
    private val st = server.community
    private val me = DetailSeeds.user("me")
    private val other = DetailSeeds.user("other")

    /**
     * Clearing moments under the lock leaves the feed holding only this test's seeds.
     */
    init { synchronized(server) { st.moments.clear() } }

    private fun open() {
        DetailSeeds.signInBound(me)
        // Every navigation callback is a no-op; only the screen's own dialogs are under test.
        rule.setContent { CommunityScreen({}, {}, {}, {}, {}, {}, { _, _ -> }) }
    }

    /** Scrolls the feed list to its first moment (below the header) until it shows [text]. */
    private fun scrollTo(text: String) = rule.waitUntil(10_000) {
        // The list may not be composed yet, so a failed scroll is ignored and tried again on the
        // next poll.
        runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1) }
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** The card's 更多 button, which the 发布 button may cover at this size when the list can't scroll further. */
    private fun more() = rule.onNodeWithContentDescription("更多").performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Server state is read under its lock so the check sees consistent values.
     */
    private fun waitServer(check: () -> Boolean) = rule.waitUntil(10_000) { synchronized(server) { check() } }

    @Test fun momentReportWithEmptyReasonAndRepost() {
        val m = synchronized(server) { DetailSeeds.moment(other, "被举报的动态") }
        open()
        // The first node reading 动态 is tapped to open the moments feed.
        rule.onAllNodesWithText("动态")[0].performClick()
        scrollTo("被举报的动态")
        // 举报：原因可留空，照样提交
        more()
        rule.onNodeWithText("举报").performClick()
        rule.waitForText("请填写举报原因（可留空）")
        rule.onNodeWithText("确定").performClick()
        // A reason left empty is stored as an empty string.
        waitServer { st.reports.any { it.kind == "moment" && it.targetId == m.id && it.userId == me.id && it.reason == "" } }
        // 转发并附一句话
        more()
        rule.onNodeWithText("转发").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("值得一听")
        // Matching on both text and click action picks the confirm button over any other 转发 text.
        rule.onNode(hasText("转发") and hasClickAction()).performClick()
        waitServer { st.moments.any { it.originId == m.id && it.userId == me.id && it.content == "值得一听" } }
    }

    // 评论面板占屏高 0.62：默认高度下输入栏占满，列表没有高度
    @Config(qualifiers = "h720dp")
    @Test fun commentLikeAndReportInTheSheet() {
        val m = synchronized(server) { DetailSeeds.moment(other, "有评论的动态") }
        // One like from another user makes this comment's like count read 1, which is used to find
        // its heart below.
        val c = synchronized(server) { DetailSeeds.comment(m, other, "别人的评论").apply { likes += DetailSeeds.user("fan").id } }
        synchronized(server) { DetailSeeds.comment(m, other, "另一条评论") }
        open()
        // 推荐页的评论按钮（评论数 2）
        rule.waitForText("2")
        rule.onNodeWithText("2").performClick()
        rule.waitForText("别人的评论")
        // 点心形（数字本身打开点赞列表）
        rule.onNode(hasText("1") and hasClickAction()).onParent().performSemanticsAction(SemanticsActions.OnClick)
        waitServer { me.id in c.likes }
        // Taps the first clickable 举报 in the sheet; the check below expects it to report c.
        rule.onAllNodes(hasText("举报") and hasClickAction())[0].performClick()
        rule.waitForText("请填写举报原因（可留空）")
        // The last text field is the report dialog's, since the sheet has its own input as well.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("广告")
        rule.onNodeWithText("确定").performClick()
        waitServer { st.reports.any { it.kind == "comment" && it.targetId == c.id && it.reason == "广告" } }
    }
}
