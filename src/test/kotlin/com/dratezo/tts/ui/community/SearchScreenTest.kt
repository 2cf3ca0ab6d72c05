/*
 * Robolectric Compose tests of the community search screen. Moments are seeded for one user and
 * the screen is composed. Then either a typed keyword is searched on a button tap, or a query
 * handed over through SearchTarget is searched as soon as the screen opens.
 */
package com.dratezo.tts.ui.community

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
class SearchScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    /**
     * Built with each test instance, so the user is created and passed to DetailSeeds.signInBound
     * before either test body seeds moments for it.
     */
    private val u = DetailSeeds.user("search").also { DetailSeeds.signInBound(it) }

    @Test fun searchesMomentsByKeyword() {
        DetailSeeds.moment(u, "春天的声音")
        DetailSeeds.moment(u, "夏天的雨")
        rule.setContent { SearchScreen(onBack = {}, onOpenUserProfile = {}) }
        rule.onNode(hasSetTextAction()).performTextInput("春天")
        // The search button is matched as a clickable node with this text that is not itself a
        // text field, so the field showing the same word is not tapped instead.
        rule.onNode(hasText("搜索") and hasClickAction() and !hasSetTextAction()).performClick()
        rule.waitForText("搜索 “春天”，共 1 条")
        rule.waitForText("春天的声音")
        // Only the matching moment may appear: the other seeded moment, 夏天的雨, must leave no node
        // at all.
        assertEquals(0, rule.onAllNodes(hasText("夏天的雨")).fetchSemanticsNodes().size)
    }

    @Test fun handedOverQueryIsSearchedAtOnce() {
        SearchTarget.query = "没有这个词"
        rule.setContent { SearchScreen(onBack = {}, onOpenUserProfile = {}) }
        rule.waitForText("没有匹配的帖子")
        // The screen consumes the handed-over query, leaving an empty string in SearchTarget once
        // the search has run.
        assertEquals("", SearchTarget.query)
    }
}
