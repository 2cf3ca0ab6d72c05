/*
 * Runs VipScreen for a new user against StubBackend.use() and follows two payments. Under Alipay,
 * the server's pay URL is opened and a manual check reports the order unpaid. Under WeChat, the
 * dialog keeps polling until the test marks the order paid on the server and the page shows the
 * membership.
 */
package com.dratezo.tts.ui.vip

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.fulfil
import stubserver.standIns

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp")
class VipScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.use()

    @Test fun plansAndPurchaseStaysPendingUntilTheOrderIsPaid() {
        val u = server.createUser("vip${server.nextId()}@t.cn", "会员${server.nextId()}", "secret1")
        signIn(u)
        rule.setContent { VipScreen(onBack = {}) }
        rule.waitForText("当前为免费版")
        rule.onNodeWithText("¥68.0").assertExists()
        // hasClickAction picks the clickable plan among nodes reading ¥25.0.
        rule.onNode(hasText("¥25.0") and hasClickAction()).performClick()
        rule.waitForText("开通月卡")

        // Alipay: the pay page opens; the billing stand-in leaves the order unpaid.
        rule.onNodeWithText("支付宝支付").performClick()
        rule.waitForText("我已完成支付")
        // single throws unless exactly one order exists for this user, so the Alipay tap must have
        // created exactly one.
        val alipay = server.standIns.orders.values.single { it.userId == u.id }
        // The started activity must view the server's pay page for that order id.
        assertEquals(server.baseUrl + "pay/${alipay.orderId}", shadowOf(rule.activity).nextStartedActivity.dataString)
        rule.onNodeWithText("我已完成支付").performClick()
        rule.waitForText("订单尚未支付，请完成支付后再试")
        // The order was never fulfilled, so the user must still not be a VIP.
        assertFalse(u.isVip)

        // WeChat: the QR dialog polls the order; the test pays it, then the page shows the membership.
        rule.onNodeWithText("微信支付").performClick()
        rule.waitForText("支付完成后自动确认…")
        // The platform filter separates this order from the unpaid Alipay one.
        val wechat = server.standIns.orders.values.single { it.userId == u.id && it.platform == "wechat" }
        assertEquals("pending", wechat.status)
        synchronized(server) { server.fulfil(wechat) }
        rule.waitUntil(10_000) {
            // Each poll advances the main clock 3 s, so the dialog's timed checks of the order run
            // in test time. The loop is bounded by 10 s of real time.
            rule.mainClock.advanceTimeBy(3_000)
            rule.onAllNodes(hasText("👑 月卡 · VIP")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
