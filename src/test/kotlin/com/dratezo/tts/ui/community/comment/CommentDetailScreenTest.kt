package com.dratezo.tts.ui.community.comment

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.waitForText
import com.dratezo.tts.ui.community.DetailSeeds
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.community

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentDetailScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.server

    // The delete's confirm dialog settles under Robolectric only at 320dp wide. A second test in
    // this class never got idle at its start after this one's send, so the refused reply is here.
    @Config(qualifiers = "w320dp-h640dp-xhdpi", shadows = [AnyThreadToast::class])
    @Test fun threadRepliesLikesDeletesAndKeepsARefusedDraft() {
        val owner = DetailSeeds.user("owner")
        val me = DetailSeeds.user("fan")
        val m = DetailSeeds.moment(owner, "今天的朗读")
        val top = DetailSeeds.comment(m, me, "读得真好").also { it.likes += owner.id }
        DetailSeeds.comment(m, owner, "谢谢支持", top)
        DetailSeeds.signInBound(me)
        // As the notification router and the feed hand a thread over: moment id, then comment id.
        CommentDetailTarget.set(m.id, top.id)
        rule.setContent { CommentDetailScreen(onBack = {}, onOpenUserProfile = {}) }
        rule.waitForText("读得真好")
        rule.waitForText("1条回复")

        rule.onAllNodesWithText("回复").onFirst().performClick()
        rule.onNode(hasSetTextAction()).performTextInput("我也觉得")
        rule.onNode(hasText("发送") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { server.community.comments.any { it.content == "我也觉得" && it.parentId == top.id } }
        rule.waitForText("2条回复")

        // The heart row around the top comment's like count (its icon has no text to find it by).
        rule.onNodeWithText("1").onParent().performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(10_000) { me.id in top.likes }
        rule.waitForText("2")

        // My reply's 删除 (the last: the top comment is mine too), then 确定: the row leaves and the count drops.
        rule.onAllNodesWithText("删除").onLast().performClick()
        rule.waitForText("确定")
        rule.onNodeWithText("确定").performClick()
        rule.waitUntil(10_000) { server.community.comments.none { it.content == "我也觉得" && it.parentId == top.id } }
        rule.waitForText("1条回复")
        rule.onNodeWithText("我也觉得").assertDoesNotExist()

        // The owner deletes the moment meanwhile, so the server refuses the next reply: a toast, and the draft stays.
        synchronized(server) { server.community.moments.remove(m) }
        rule.onNode(hasSetTextAction()).performTextInput("还在吗")
        rule.onNode(hasText("发送") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        rule.onNode(hasSetTextAction()).assert(hasText("还在吗"))
    }
}
