/*
 * Finds a pending order by its number on the admin screen, confirms payment so the user is
 * credited, and then deletes the order. Each step is checked against standIns.orders and the user
 * record.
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
class AdminOrdersTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun confirmGrantsThenDelete() {
        val u = server.createUser("buyer${server.nextId()}@test.local", "买家${server.nextId()}", "pw")
        val product = server.standIns.products.first { it.id == "points_1000" }
        // The order is created unpaid, so the confirm action is what turns it into paid.
        val o = Order("O${server.nextId()}", u.id, u.username, product, "alipay").also { server.standIns.orders[it.orderId] = it }
        rule.openAdmin(server, 5)
        rule.onNodeWithText("订单号/用户").performTextInput(o.orderId)
        rule.click("搜索")
        rule.click("确认到账")
        rule.waitServer(server) { o.status == "paid" }
        // After confirmation the user's points must read 1000, the amount the points_1000 product
        // is expected to credit.
        assertEquals(1000, u.points)
        rule.waitForText("已支付", substring = true)
        rule.click("删除")
        // Deleting removes the order from the map by its id.
        rule.waitServer(server) { o.orderId !in server.standIns.orders }
    }
}
