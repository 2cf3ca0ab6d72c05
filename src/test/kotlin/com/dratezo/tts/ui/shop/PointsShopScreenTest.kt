/*
 * Checks the points shop for users given a chosen balance. open signs in, composes the screen and
 * waits until the weekly counter reads 5/5, so every test starts from loaded data. One test buys
 * an item with points and checks the balance, clone quota and counter. The other starts a paid
 * points pack and checks it stays unpaid. The users' fields are read directly once the UI has
 * updated.
 */
package com.dratezo.tts.ui.shop

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.User
import stubserver.standIns

/**
 * The tall-screen qualifier gives the shop room to lay out every item the tests look up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp", shadows = [AnyThreadToast::class])
class PointsShopScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()

    private fun open(points: Int): User {
        val u = server.createUser("shop${server.nextId()}@t.cn", "买家${server.nextId()}", "secret1", points = points)
        signIn(u)
        rule.setContent { PointsShopScreen(onBack = {}) }
        rule.waitForText("本周可购 5/5")
        return u
    }

    @Test fun buysWithPointsWhileAnUnaffordableItemStaysDisabled() {
        val u = open(3000)
        rule.onNodeWithText("克隆次数 ×3").assertExists()
        rule.onNode(hasText("不足") and hasClickAction()).assertIsNotEnabled()
        // onNode needs exactly one match, so at 3000 points exactly one item shows "兑换" and
        // exactly one shows "不足".
        rule.onNode(hasText("兑换") and hasClickAction()).assertIsEnabled().performClick()
        rule.waitForText("本周可购 4/5")
        // The purchase took 2000 points, since 3000 − 2000 leaves 1000, and the weekly counter
        // drops from 5 to 4.
        assertEquals(1000 to 4, u.points to u.cloneQuota)
        rule.waitForText("1000")
        // With 1000 points left, the cheaper item is out of reach too.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("不足") and hasClickAction()).fetchSemanticsNodes().size == 2 }
    }

    @Test fun pointsPackPurchaseStaysPending() {
        val u = open(0)
        rule.onNode(hasText("¥6.0") and hasClickAction()).performClick()
        rule.waitForText("购买1000 积分")
        rule.onNodeWithText("微信支付").performClick()
        rule.waitForText("支付完成后自动确认…")
        // single also fails unless this user has exactly one order. The balance staying at 0 shows
        // nothing is credited while payment is pending.
        assertEquals("pending", server.standIns.orders.values.single { it.userId == u.id }.status)
        assertEquals(0, u.points)
    }
}
