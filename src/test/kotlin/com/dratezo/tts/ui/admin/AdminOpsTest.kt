/*
 * Records a paid points order and a charge for a new user, then opens the operations tab and
 * checks for the registration, funnel, revenue and retention views. The expected revenue text is
 * computed from the server's own paid orders.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminOpsTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun dauFunnelRevenueAndRetention() {
        val u = server.createUser("ops${server.nextId()}@test.local", "付费${server.nextId()}", "pw")
        val o = Order("O${server.nextId()}", u.id, u.username, server.standIns.products.first { it.id == "points_1000" }, "wechat")
        server.standIns.orders[o.orderId] = o
        // fulfil marks the order paid, so it counts toward the revenue line below.
        server.fulfil(o)
        server.charge(u, 10, "语音合成")
        rule.openAdmin(server, 12)
        rule.waitForText("今日注册")
        rule.waitForText("转化漏斗")
        val paid = server.standIns.orders.values.filter { it.status == "paid" }
        // The total uses every paid order on the shared server, because other tests in the sandbox
        // may add some. For example, paid orders of 9.9 and 19.9 give "总收入 ¥29.80 · 2 单".
        rule.waitForText("总收入 ¥${"%.2f".format(paid.sumOf { it.product.price })} · ${paid.size} 单", substring = true)
        rule.click("留存")
        rule.waitForText("新用户留存")
    }
}
