/*
 * Robolectric Compose test of the creator centre. A fresh user gets one gift and one earning
 * seeded on the stub server and is signed in. The screen must then show the level, growth value,
 * monthly revenue, the empty shared-voice notice and the gift with its amount.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.CreatorState
import stubserver.SquareState
import stubserver.creator
import stubserver.square

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp")
class CreatorCenterScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()

    @Test fun statsGiftsAndRevenue() {
        // Each nextId() call yields a new number, so this user's email and name differ from those
        // of any other user the server holds.
        val me = server.createUser("c${server.nextId()}@t.cn", "创作者${server.nextId()}", "secret1")
        server.creator.gifts += CreatorState.Gift(server.nextId(), me.id, "热心听众", "玫瑰", 200)
        server.square.earnings += SquareState.Earning(server.nextId(), me.id, "晨读", 300)
        signIn(me)
        rule.setContent { CreatorCenterScreen(onBack = {}) }
        rule.waitForText("Lv.1 新人创作者")
        rule.onNodeWithText("成长值 500 / 1000").assertExists()
        // The expected 500 equals the seeded gift's 200 plus the earning's 300.
        rule.onNodeWithText("本月收益 500 积分").assertExists()
        rule.onNodeWithText("暂无共享音色").assertExists()
        rule.waitForText("热心听众")
        // The gift row shows the sender's name and the gift's 200 as +200.
        rule.onNodeWithText("+200").assertExists()
    }
}
