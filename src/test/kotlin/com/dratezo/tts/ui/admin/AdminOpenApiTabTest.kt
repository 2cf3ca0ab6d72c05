/*
 * Seeds an open-API key and a paid order for a new user, revokes the key through a confirm step,
 * and then checks the order list. In that list, the usage filter hides the pack order.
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
class AdminOpenApiTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun revokeKeyAndListOrders() {
        val u = server.createUser("dev${server.nextId()}@test.local", "开发者${server.nextId()}", "pw")
        // The key's label is matched as a substring because the row shows it alongside other
        // fields.
        val k = AdminState.OpenKey(server.nextId(), u.id, "阅读插件", "sk-ab…9f").also { server.adminState.openKeys[it.id] = it }
        // The order id is built from the key id, so it is unique within this sandbox's shared
        // server.
        server.adminState.openOrders["OP${k.id}"] = AdminState.OpenOrder("OP${k.id}", u.id, "open_pack", "pack_1", 9.9, 1000, "paid")
        rule.openAdmin(server, 11)
        rule.waitForText("阅读插件", substring = true)
        rule.click("吊销")
        // The second node with the revoke label is the confirm dialog's button.
        rule.click("吊销", 1)
        rule.waitServer(server) { k.status == "revoked" }
        rule.click("充值订单")
        rule.waitForText("OP${k.id} · ${u.username}")
        rule.click("按量")
        // The order's type is open_pack, so the test expects the usage filter to drop it from the
        // list.
        rule.waitGone("OP${k.id} · ${u.username}")
    }
}
