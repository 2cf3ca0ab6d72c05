/*
 * Tests the admin user list against the shared test server. Each test searches for a freshly
 * created target user, refreshes, and runs one row action: points, ban, daily limit, IP list or
 * delete. Every action follows the same order: search, refresh, tap the row button, fill the
 * dialog and confirm. The result is then checked on the server's user record, not only on screen.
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminUsersTabTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer
    /**
     * JUnit builds a new instance for each test, so each test gets its own target with 50 points;
     * nextId keeps the email and name unique on the shared server.
     */
    private val target = server.createUser("user${server.nextId()}@test.local", "小明${server.nextId()}", "pw", points = 50)

    @Test fun pointsRefuseEmptyAmountThenAdd() {
        rule.openAdmin(server, 2)
        rule.onNodeWithText("搜索").performTextInput(target.username)
        rule.click("刷新")
        rule.waitForText(target.username)
        rule.click("积分")
        // Confirming with the amount left empty closes the dialog and changes nothing, so the
        // points stay at 50.
        rule.click("确定")
        rule.waitGone("确定")
        assertEquals(50, target.points)
        rule.click("积分")
        rule.onNodeWithText("正数=增加 / 负数=扣减").performTextInput("30")
        rule.click("确定")
        // A positive amount adds to the balance: 50 + 30 reaches 80.
        rule.waitServer(server) { target.points == 80 }
    }

    @Test @Config(qualifiers = "w320dp-h640dp-xhdpi")
    fun pointsRefusedByServerShowError() {
        rule.openAdmin(server, 2)
        rule.onNodeWithText("搜索").performTextInput(target.username)
        rule.click("刷新")
        rule.click("积分")
        // -80 would take the 50 points to -30; the server refuses it, the screen shows the error
        // and the balance stays at 50.
        rule.onNodeWithText("正数=增加 / 负数=扣减").performTextInput("-80")
        rule.click("确定")
        rule.waitForText("调整积分失败")
        assertEquals(50, target.points)
    }

    @Test fun banThenUnban() {
        rule.openAdmin(server, 2)
        rule.onNodeWithText("搜索").performTextInput(target.username)
        rule.click("刷新")
        rule.click("封禁")
        rule.onNodeWithText("封禁天数").performTextReplacement("3")
        // Index 1 picks the second node labelled 封禁, not the row button already tapped.
        rule.click("封禁", 1)
        rule.waitServer(server) { target.bannedUntil > 0 }
        rule.click("解封")
        rule.click("解除封禁")
        rule.waitServer(server) { target.bannedUntil == 0L }
    }

    @Test fun dailyLimitIpsAndDelete() {
        val me = rule.openAdmin(server, 2)
        rule.onNodeWithText("搜索").performTextInput(target.username)
        rule.click("刷新")
        rule.click("限额")
        // 0 sets the override to 0, which the field's hint describes as forbidding spending, as
        // distinct from leaving it empty for the default tier.
        rule.onNodeWithText("留空=默认档位 / 0=禁止消费 / 正整数=自定义限额").performTextInput("0")
        rule.click("确定")
        rule.waitServer(server) { target.dailyLimitOverride == 0 }
        // Waits for the limit dialog to close before the next row button is tapped.
        rule.waitGone("留空=默认档位 / 0=禁止消费 / 正整数=自定义限额")
        rule.click("IP")
        rule.waitForText("该用户暂无登录 IP 记录")
        rule.click("关闭")
        rule.click("删除")
        rule.click("确定")
        rule.waitServer(server) { target.id !in server.users }
        // Deleting the target leaves the account returned by openAdmin in place.
        assertTrue(me.id in server.users)
    }

    @Test @Config(qualifiers = "w320dp-h640dp-xhdpi")
    fun dailyLimitRefusesNonNumber() {
        target.dailyLimitOverride = 100
        rule.openAdmin(server, 2)
        rule.onNodeWithText("搜索").performTextInput(target.username)
        rule.click("刷新")
        rule.click("限额")
        // 1.5 is not an integer, so the dialog refuses it and the stored override stays at 100.
        rule.onNodeWithText("留空=默认档位 / 0=禁止消费 / 正整数=自定义限额").performTextReplacement("1.5")
        rule.click("确定")
        rule.waitForText("请输入数字（留空=恢复默认）")
        assertEquals(100, target.dailyLimitOverride)
    }
}
