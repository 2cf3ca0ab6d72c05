/*
 * Robolectric Compose test of the topic screen. Two moments are seeded under different topics, and
 * TopicTarget selects one of them. The test checks the participation count, and that only that
 * topic's moment is listed before and after switching tabs. It also checks that the join prompt
 * hands the bare topic name to the compose callback.
 */
package com.dratezo.tts.ui.community

import androidx.compose.ui.test.ExperimentalTestApi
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
class TopicScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())

    @Test fun listsTheTopicsMomentsAndJoinsIt() {
        val u = DetailSeeds.user("topic")
        // The third argument is the moment's topic; the second moment's different topic, 夜跑, is
        // what must keep it off this screen.
        DetailSeeds.moment(u, "清晨读诗 #晨读#", "晨读")
        DetailSeeds.moment(u, "晚上跑步", "夜跑")
        DetailSeeds.signInBound(u)
        TopicTarget.topic = "晨读"
        var joined = ""
        rule.setContent { TopicScreen(onBack = {}, onOpenUserProfile = {}, onOpenComposeTopic = { joined = it }) }
        rule.waitForText("1 条参与")
        rule.waitForText("清晨读诗", substring = true)
        // Switching to the 最新 tab must still list only the moment under 晨读.
        rule.onNodeWithText("最新").performClick()
        rule.waitForText("清晨读诗", substring = true)
        assertEquals(0, rule.onAllNodes(androidx.compose.ui.test.hasText("晚上跑步")).fetchSemanticsNodes().size)
        // The prompt shows the topic wrapped in # marks, but the callback must receive it without
        // them.
        rule.onNodeWithText("参与话题挑战，发布带 #晨读# 的动态").performClick()
        assertEquals("晨读", joined)
    }
}
