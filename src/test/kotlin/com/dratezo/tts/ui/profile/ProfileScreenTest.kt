/*
 * Robolectric Compose tests of the profile screen. open() creates and signs in a fresh user,
 * composes the screen with each navigation callback appending a route name to opened, and waits
 * for the username. The tests tap menu entries and check the recorded routes in tap order, and
 * check that the admin entry is hidden for non-admins. They also check the theme toggle, the about
 * dialog, logout with its cache clearing, and the daily check-in dialog against the stub server.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import com.dratezo.tts.ui.theme.ThemeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.User
import stubserver.account

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp", shadows = [AnyThreadToast::class])
class ProfileScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.use()
    /**
     * Shared by all the callbacks, so the order of names is the order of taps; each test instance
     * starts with it empty.
     */
    private val opened = mutableListOf<String>()

    /** Opens the profile as the nav graph does, each callback noting its target route. */
    private fun open(admin: Boolean, points: Int = 0): User {
        val n = server.nextId()
        // points and isAdmin decide the card's 积分 text and whether 管理面板 is shown.
        val u = server.createUser("p$n@t.cn", "用户$n", "secret1", points = points, isAdmin = admin)
        signIn(u)
        rule.setContent {
            ProfileScreen(
                onLogout = { opened += "logout" }, onNavigateToFavorites = { opened += "favorites" },
                onMyMoments = { opened += "my_moments" }, onNotifications = { opened += "notifications" },
                onAdmin = { opened += "admin" }, onSettings = { opened += "settings" }, onInvite = { opened += "invite" },
                onVipSubscription = { opened += "vip" }, onPointsShop = { opened += "shop" },
            )
        }
        // Waits for the username, so the tests start only once the profile has loaded.
        rule.waitForText(u.username)
        return u
    }

    /**
     * Taps the single node with exactly this text; more than one match would fail.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun userCardAndMenuEntriesOpenTheirTargets() {
        val u = open(admin = true, points = 120)
        rule.onNodeWithText(u.email).assertExists()
        rule.onNodeWithText("积分: 120").assertExists()
        // Taps each entry in turn, in the order of the route names expected below.
        listOf("我的收藏", "我的动态 / 我赞过的", "消息通知", "账户设置", "会员中心", "积分商城", "邀请有礼", "管理面板").forEach(::tap)
        assertEquals(listOf("favorites", "my_moments", "notifications", "settings", "vip", "shop", "invite", "admin"), opened)
    }

    @Test fun noAdminEntryForUsersThemeAboutAndLogout() {
        open(admin = false)
        // A non-admin gets no 管理面板 node at all.
        assertTrue(rule.onAllNodes(androidx.compose.ui.test.hasText("管理面板")).fetchSemanticsNodes().isEmpty())
        // The theme is global state, so the test reads the current mode and taps whichever toggle
        // label that mode shows.
        val dark = ThemeState.isDark.value
        tap(if (dark) "切换浅色模式" else "切换深色模式")
        // One tap flips the mode, and the label switches to offer the opposite mode.
        assertEquals(!dark, ThemeState.isDark.value)
        rule.onNodeWithText(if (dark) "切换深色模式" else "切换浅色模式").assertExists()
        tap("关于软件")
        rule.waitForText("关于")
        rule.onNodeWithText("关闭").performClick()
        // Only the logout tap fires a callback in this test; the other taps open a dialog or
        // change the theme.
        tap("退出登录")
        assertEquals(listOf("logout"), opened)
        // Logging out also clears the cached user info, which may happen after the callback.
        rule.waitUntil(10_000) { UserInfoCache.get() == null }
    }

    @Test fun checkinDialogFromProfileChecksInOnce() {
        val u = open(admin = false)
        tap("每日签到")
        rule.waitForText("立即签到")
        rule.onNodeWithText("立即签到").performClick()
        rule.waitForText("今日已签到")
        // Exactly one check-in row is stored for the user.
        assertEquals(1, server.account.checkins[u.id]?.size)
        // u is the server's own user object, so u.points already holds the total after the
        // check-in when this text is built.
        rule.waitForText("积分: ${u.points}")
        // Opened again, the dialog reads today's check-in from the status.
        rule.onNodeWithText("✕").performClick()
        tap("每日签到")
        rule.waitForText("今日已签到")
    }
}
