/*
 * Checks MyMomentsScreen's two lists against three seeded moments. The default list shows only the
 * signed-in user's own moment, and 我赞过的 switches to moments that user liked, leaving out both the
 * own moment and another user's moment without a like.
 */
package com.dratezo.tts.ui.community

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyMomentsScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())

    @Test fun listsOwnAndLikedMoments() {
        val me = DetailSeeds.user("mine")
        val other = DetailSeeds.user("other")
        DetailSeeds.moment(me, "我自己的动态")
        // me.id is added to the server object's likes directly, which alone puts this moment in
        // the liked list.
        DetailSeeds.moment(other, "别人的动态").likes += me.id
        DetailSeeds.moment(other, "没赞过的动态")
        DetailSeeds.signInBound(me)
        rule.setContent { MyMomentsScreen(onBack = {}, onOpenUserProfile = {}) }
        rule.waitForText("我自己的动态")
        // The zero count is checked only after the own moment shows, so it can't pass before the
        // list has loaded.
        assertEquals(0, rule.onAllNodes(hasText("别人的动态")).fetchSemanticsNodes().size)
        rule.onNodeWithText("我赞过的").performClick()
        rule.waitForText("别人的动态")
        assertEquals(0, rule.onAllNodes(hasText("我自己的动态")).fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodes(hasText("没赞过的动态")).fetchSemanticsNodes().size)
    }
}
