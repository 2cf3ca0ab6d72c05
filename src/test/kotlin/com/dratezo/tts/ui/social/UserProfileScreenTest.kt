/*
 * Exercises the user profile screen against the server. Moments and follows are seeded directly in
 * server state, and the screen is opened through SocialNavTarget. Tests then follow, open follow
 * lists, send gifts, edit section visibility and change the avatar. Callbacks record navigation in
 * opened, and most checks pair a UI wait with a look at server state. The avatar picker comes from
 * pickerReturning with a generated PNG. Some tests add server filters to observe or hold specific
 * requests.
 */
package com.dratezo.tts.ui.social

import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import com.dratezo.tts.ui.navigation.Routes
import com.dratezo.tts.ui.navigation.UserProfileRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.CommunityState
import stubserver.User
import stubserver.community
import stubserver.social
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [AnyThreadToast::class])
class UserProfileScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()
    /**
     * Email and name each take their own nextId, so every call makes a distinct user; points goes
     * in as the fourth argument.
     */
    private fun user(name: String, points: Int = 0) = server.createUser("$name${server.nextId()}@t.cn", "$name${server.nextId()}", "secret1", points)
    /**
     * 500 points lets one 200-point rose gift succeed (500 − 200 = 300) and leaves too few for the
     * rocket.
     */
    private val me = user("me", points = 500)
    private val bob = user("bob")
    private val opened = mutableListOf<String>()

    /**
     * Always signs in as me, so opening me shows the owner's own controls.
     */
    private fun open(u: User) {
        signIn(me)
        SocialNavTarget.profileUserId = u.id
        // A blank 64×48 RGB image encoded as PNG gives the avatar crop a real image to decode.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        rule.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides pickerReturning("avatar.png", png)) {
                UserProfileScreen(onBack = {}, onOpenDm = { id, name -> opened += "dm $id $name" },
                    onOpenMomentComments = { opened += "moment ${it.id}" }, onOpenUserProfile = { opened += "user $it" })
            }
        }
        // The loading text disappearing marks the profile request as done.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("加载中…").fetchSemanticsNodes().isEmpty() }
    }

    /** A node labelled [text] alone (a stat also shows its count). */
    private fun label(text: String) = SemanticsMatcher("only $text") { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(text) }

    /**
     * A stat's count and label share one node, so a node carrying both texts must appear within
     * ten seconds.
     */
    private fun stat(count: Int, label: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("$count") and hasText(label)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun showsMomentsAndFollowStatsAndOpensTheChat() {
        // A moment by bob with this text, which his profile must list.
        server.community.moments += CommunityState.Moment(server.nextId(), bob.id, "海边的声音", "voice", "", 0, "", "", "", emptyList(), "", emptyList(), false, "")
        // A new user following bob gives him 1 follower, and bob follows nobody, so his following
        // count is 0.
        server.social.follows += user("fan").id to bob.id
        open(bob)
        rule.waitForText("海边的声音")
        rule.waitForText(bob.username)
        stat(1, "粉丝")
        stat(0, "关注")
        rule.onNodeWithText("私信").performClick()
        assertEquals(listOf("dm ${bob.id} ${bob.username}"), opened)
    }

    @Test fun followsAndUnfollows() {
        open(bob)
        stat(0, "粉丝")
        // The exact-label matcher picks the follow button; hasText alone would also match the
        // following stat.
        rule.onNode(label("关注")).performClick()
        rule.waitForText("已关注")
        stat(1, "粉丝")
        assertEquals(true, (me.id to bob.id) in server.social.follows)
        // Clicking the followed state unfollows, and the server must drop the pair.
        rule.onNodeWithText("已关注").performClick()
        stat(0, "粉丝")
        rule.waitUntil(10_000) { (me.id to bob.id) !in server.social.follows }
    }

    @Test fun followListsShowBothKindsAndOpenAUser() {
        val idol = user("idol"); val fan = user("fan")
        server.social.follows += bob.id to idol.id
        server.social.follows += fan.id to bob.id
        // The list's reply waits for the sheet: under the rule's unconfined dispatcher a state set off
        // the main thread while the sheet's window composes for the first time is never redrawn.
        val sheetShown = CountDownLatch(1)
        server.filters += { if (it.exchange.requestURI.path.endsWith("follows/list")) sheetShown.await(10, TimeUnit.SECONDS) }
        open(bob)
        stat(1, "粉丝")
        // The first node with this text is the stat, which opens the follow-list sheet showing the
        // people bob follows.
        rule.onAllNodesWithText("粉丝")[0].performClick()
        rule.waitForText("关注的人")
        sheetShown.countDown()
        rule.waitForText(idol.username)
        // The sheet's followers tab is the node carrying this label alone.
        rule.onNode(label("粉丝")).performClick()
        rule.waitForText(fan.username)
        rule.onNodeWithText(fan.username).performClick()
        assertEquals(listOf("user ${fan.id}"), opened)
    }

    @Test fun backFromAFollowersProfileShowsTheFirstAgain() {
        val fan = user("fan")
        server.social.follows += fan.id to bob.id
        signIn(me)
        SocialNavTarget.profileUserId = bob.id
        rule.setContent {
            val nav = rememberNavController()
            // Uses the app's route, so opening a follower puts a second profile on the same back
            // stack.
            NavHost(nav, Routes.USER_PROFILE) { composable(Routes.USER_PROFILE, content = UserProfileRoute(nav)) }
        }
        stat(1, "粉丝")
        rule.onAllNodesWithText("粉丝")[0].performClick()
        rule.onNode(label("粉丝")).performClick()
        rule.waitForText(fan.username)
        rule.onNodeWithText(fan.username).performClick()
        // Only the follower's profile is left, its follow stats loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("返回").fetchSemanticsNodes().size == 1 }
        // The fan follows bob, so the fan's own following count is 1.
        stat(1, "关注")
        rule.onNodeWithContentDescription("返回").performClick()
        // Back returns to bob's profile with its follower count, and the follow list is not shown
        // again.
        stat(1, "粉丝")
        rule.waitForText(bob.username)
        rule.onNodeWithText(fan.username).assertDoesNotExist()
    }

    @Test fun giftsSpendPointsAndFailWithoutThem() {
        open(bob)
        rule.onNodeWithText("打赏 TA", substring = true).performClick()
        rule.onNodeWithText("玫瑰").performClick()
        // The rose moves 200 points, taking bob from 0 to 200.
        rule.waitUntil(10_000) { bob.points == 200 }
        assertEquals(300, me.points)
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "已打赏「玫瑰」" }
        rule.onNodeWithText("打赏 TA", substring = true).performClick()
        rule.onNodeWithText("火箭").performClick()
        // The failure toast comes while me has 300 points, and the balance stays there.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "打赏失败（积分不足？）" }
        assertEquals(300, me.points)
    }

    @Test fun aDoubleTappedGiftIsSentOnce() {
        open(bob)
        rule.onNodeWithText("打赏 TA", substring = true).performClick()
        // Two clicks in one touch gesture, yet only one gift may go through.
        rule.onNodeWithText("玫瑰").performTouchInput { click(); click() }
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "已打赏「玫瑰」" }
        // Waiting for idle lets any second request finish, so the balances prove only one
        // 200-point gift was sent.
        rule.waitForIdle()
        assertEquals(200, bob.points)
        assertEquals(300, me.points)
    }

    @Test fun ownProfileEditsVisibility() {
        // Starts with moments and voices visible for me.
        server.social.visibility[me.id] = listOf("moments", "voices")
        var served = false
        // Only the GET for visibility sets served, marking that the dialog's load reached the
        // server.
        server.filters += { if (it.method == "GET" && it.exchange.requestURI.path.endsWith("profile-visibility")) served = true }
        open(me)
        rule.waitForText("编辑主页")
        rule.onNodeWithText("编辑主页").performClick()
        // The dialog has taken the loaded sections once their request is over.
        rule.waitUntil(10_000) { served && ApiClient.okHttp.dispatcher.runningCallsCount() == 0 }
        // Restricting the match to the dialog avoids a profile node with the same text; clicking
        // it turns voices off.
        rule.onNode(hasText("音色") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("订单").performClick()
        rule.onNodeWithText("保存").performClick()
        // Turning voices off and orders on must give exactly [moments, orders], in that order.
        rule.waitUntil(10_000) { server.social.visibility[me.id] == listOf("moments", "orders") }
        // The save button vanishing shows the dialog closed after saving.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("保存").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun ownAvatarIsPickedCroppedAndUploaded() {
        open(me)
        rule.waitForText("编辑主页")
        rule.onNodeWithContentDescription("修改头像").performClick()
        rule.waitForText("裁剪头像")
        rule.onNodeWithText("确定").performClick()
        rule.waitUntil(10_000) { me.avatarUrl.isNotEmpty() }
        // The new avatar URL must end with the key of a stored media upload.
        assertEquals(true, server.media.keys.any { me.avatarUrl.endsWith(it) })
    }
}
