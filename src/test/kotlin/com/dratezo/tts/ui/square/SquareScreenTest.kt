/*
 * Drives SquareScreen under Robolectric against the backend handle from StubBackend.use(). Each
 * test publishes voices owned by owner through publish, then calls open to create and sign in a
 * listener and compose the screen, so the screen's first load already sees those voices. The test
 * then acts on the UI and checks the nodes shown or the server's maps, which it reads through
 * synchronized(server). card and inCard narrow a match to a voice's card in the list, leaving out
 * its carousel card, and inCard also waits up to 10 s for that card to appear.
 */
package com.dratezo.tts.ui.square

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubserver.SquareState
import stubserver.User
import stubserver.publishSquare
import stubserver.square

// Browsing runs last (names in order): on a loaded machine the test after it was seen not to get idle at its start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class SquareScreenTest {
    // The screen's coroutines are queued for the main thread instead of going on on the thread that served the request.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.use()
    /**
     * JUnit creates a new instance for each test method, so every test publishes under a freshly
     * created owner.
     */
    private val owner = server.createUser("sq${server.nextId()}@t.cn", "主播${server.nextId()}", "secret1")

    /**
     * Every voice uses the qwen-vc model, which the synthesis test below charges at 2 points a
     * character. The category defaults to an empty string.
     */
    private fun publish(name: String, category: String = "") = server.publishSquare(owner, name, "", "qwen-vc", "cv", category)

    /**
     * Signs the listener in before composing, so the screen's first requests carry that user. A
     * compose rule accepts setContent only once, so each test calls open at most once and
     * publishes its voices before it.
     */
    private fun open(points: Int = 0): User {
        val u = server.createUser("u${server.nextId()}@t.cn", "听众${server.nextId()}", "secret1", points = points)
        signIn(u)
        rule.setContent { SquareScreen() }
        return u
    }

    /**
     * onAllNodesWithText matches the whole text by default, so "${t}1" does not also count
     * "${t}16". The search field counts too while it holds the text.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /** A node of [v]'s card in the list (the carousel's card also says 本周热门). */
    private fun card(v: SquareState.Voice) = hasAnyAncestor(hasText(v.name) and !hasText("🔥 本周热门"))

    /** Waits for a node of [v]'s card in the list (the carousel's card also says 本周热门). */
    private fun inCard(v: SquareState.Voice, m: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(m and card(v)).fetchSemanticsNodes().isNotEmpty() }.let { rule.onNode(m and card(v)) }

    /**
     * Polls check for up to 10 s while holding the server's monitor, the same lock the test takes
     * for its other reads of the server's maps.
     */
    private fun waitServer(check: () -> Boolean) = rule.waitUntil(10_000) { synchronized(server) { check() } }

    @Test fun theListPagesAndFiltersWithCarouselScenesCategoriesFavViewAndSearch() {
        val t = "浏览${server.nextId()}-"
        // Only voice 2 gets the 广播主持 category, which the filter step below picks. The other 20
        // voices get an empty category.
        val vs = (1..21).map { publish("$t$it", if (it == 2) "广播主持" else "") }
        // A usage far above every other voice's makes ${t}21 the hot pick, which the next check
        // finds inside the 本周热门 card.
        vs.last().usage = 100_000 + server.nextId()
        open()
        rule.waitForText("${t}16")
        assertEquals(1, rule.onAllNodes(hasText("🔥 本周热门") and hasText("${t}21")).fetchSemanticsNodes().size)
        rule.onNodeWithText("按使用场景挑音色").assertExists()
        assertEquals(1, shown("${t}2"))

        rule.onAllNodesWithText("广播主持")[1].performScrollTo().performClick()
        // With the category set, ${t}16 must vanish, while ${t}2 shows in two nodes, one more than
        // before the filter.
        rule.waitUntil(10_000) { shown("${t}2") == 2 && shown("${t}16") == 0 }

        // The favourites view hides carousel and search and drops the category.
        rule.onNodeWithText("已收藏").performClick()
        rule.waitUntil(10_000) { shown("${t}16") == 1 && shown("🔥 本周热门") == 0 }
        rule.onNodeWithText("热门").performClick()
        rule.waitForText("🔥 本周热门")
        rule.onNodeWithText("全部").performScrollTo().performClick()
        rule.waitForText("${t}16")

        // onNode fails unless exactly one node matches, so hasSetTextAction() must find only the
        // search field here. Each edit is followed by the IME action before the list is checked.
        rule.onNode(hasSetTextAction()).performTextInput("${t}15")
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitUntil(10_000) { shown("${t}15") == 2 && shown("${t}16") == 0 } // the field and the card
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForText("${t}16")

        // The 21st voice of the hot order is on the second page.
        rule.waitUntil(20_000) { rule.onAllNodes(hasScrollToIndexAction())[0].performTouchInput { swipeUp() }; shown("${t}1") > 0 }
    }

    @Test fun previewFetchesTheAudioAndShowsPlaying() {
        val v = publish("试听${server.nextId()}")
        // Filters run on the thread that serves a request, while the test reads the list from its
        // own thread, hence a copy-on-write list. The filter itself is added under the server
        // lock.
        val fetched = java.util.concurrent.CopyOnWriteArrayList<String>()
        synchronized(server) { server.filters += { fetched += it.exchange.requestURI.path } }
        // Gives every data source a 100 s clip with no prepare delay, so the shadow player starts
        // and is still playing when the pause glyph is checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100_000, 0) }
        open()
        inCard(v, hasText("▶")).performClick()
        inCard(v, hasText("❚❚"))
        // The filter records only the request path, so that path is compared to the end of the
        // absolute previewUrl.
        assertTrue(fetched.any { v.previewUrl.endsWith(it) })
        // A second tap on the playing voice stops it.
        inCard(v, hasText("❚❚")).performClick()
        inCard(v, hasText("▶"))
    }

    @Test fun favouriteFlipsOnTheServerAndAFailedCallLeavesTheHeart() {
        val v = publish("收藏${server.nextId()}")
        val gone = publish("下架${server.nextId()}")
        val u = open()
        // The heart's content description flips between 收藏 and 取消收藏. Each tap is confirmed in the
        // server's favorites for this user, where a missing entry counts as an empty set.
        inCard(v, hasContentDescription("收藏")).performClick()
        waitServer { v.id in server.square.favorites[u.id].orEmpty() }
        inCard(v, hasContentDescription("取消收藏")).performClick()
        waitServer { v.id !in server.square.favorites[u.id].orEmpty() }
        inCard(v, hasContentDescription("收藏"))

        // The voice is removed after the list has loaded, so its card stays on screen but the
        // favourite call for it fails.
        synchronized(server) { server.square.voices.remove(gone.id) }
        inCard(gone, hasContentDescription("收藏")).performClick()
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "操作失败" }
        // After the error toast, the heart must still read 收藏, so a failed call does not leave the
        // voice marked.
        inCard(gone, hasContentDescription("收藏")).assertExists()
    }

    @Test fun synthesizesSameVoiceChargesTwoPerCharSharesAndRefusesWhenShort() {
        val v = publish("同款${server.nextId()}")
        val u = open(points = 10)
        inCard(v, hasText("同款")).performClick()
        // Limited to the dialog, so the screen's search field, which also has a set-text action,
        // is not matched.
        val field = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        field.performTextReplacement("你好世界")
        rule.onNodeWithText("开始合成").performScrollTo().performClick()
        // 4 characters at 2 points each cost 8, which leaves 10 − 8 = 2.
        rule.waitForText("合成完成 · 消耗8积分", substring = true)
        assertEquals(2, synchronized(server) { u.points })

        // The result card's share sheet makes a landing page and hands its link to the system share.
        val gifts = synchronized(server) { server.square.gifts.size }
        rule.onNodeWithText("分享").performScrollTo().performClick()
        rule.onNodeWithContentDescription("链接分享").performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        rule.waitUntil(10_000) { app.peekNextStartedActivity() != null }
        // The started activity is the chooser. The share intent sits in its EXTRA_INTENT and
        // carries the link as EXTRA_TEXT. nextStartedActivity consumes the entry that
        // peekNextStartedActivity waited for.
        val shared = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share must add exactly one gift, and the link's segment after the last /g/ must be a
        // key of that gift map.
        assertTrue(synchronized(server) { server.square.gifts.size == gifts + 1 && shared.substringAfterLast("/g/") in server.square.gifts })

        // 5 characters would cost 10 against a balance of 2, so the synthesis is refused and the
        // balance stays at 2.
        field.performTextReplacement("你好世界啊")
        rule.onNodeWithText("开始合成").performScrollTo().performClick()
        rule.waitForText("积分不足", substring = true)
        assertEquals(2, synchronized(server) { u.points })
    }
}
