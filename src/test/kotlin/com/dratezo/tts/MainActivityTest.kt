package com.dratezo.tts

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.data.cache.PendingNotification
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.util.NotificationHelper
import com.dratezo.tts.ui.theme.ThemeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.AppVersion
import stubserver.notify
import stubserver.standIns
import java.io.File
import java.time.Duration

/** The start: MainActivity against the stub server, as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = StubBackend.server
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** Saved session (or none) and a seen splash, then the launcher start. */
    private fun start(loggedIn: Boolean): ActivityScenario<MainActivity> {
        app.getSharedPreferences("dratezo_splash", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit()
        app.getSharedPreferences("dratezo_auth", Context.MODE_PRIVATE).edit()
            .apply { if (loggedIn) putString("token", server.issueToken(server.admin)) else clear() }.commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startsAtHomeWithSavedSession() {
        start(loggedIn = true).onActivity { dump(it, "start") }
        waitForText("你好，admin")
        rule.onNodeWithText("AI 语音合成").assertExists()
    }

    private fun openDrawerAndClick(entry: String) {
        rule.onNodeWithContentDescription("菜单").performClick()
        rule.onNodeWithText(entry).performScrollTo().performClick()
    }

    @Test fun themeToggleFromTheDrawerRelabelsTheEntry() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("深色模式")
        assertTrue(ThemeState.isDark.value)
        rule.onNodeWithContentDescription("菜单").performClick()
        rule.onNodeWithText("浅色模式").assertExists()
    }

    @Test fun aboutDialogChecksTheServersVersion() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("关于软件")
        waitForText("已是最新版本")
        rule.onNodeWithText("版本: 3.11.46 (build 216)").assertExists()
    }

    @Test fun newerVersionOnTheServerOpensTheUpdateDialog() {
        server.standIns.appVersion = AppVersion(217, "3.12.0", "修复若干问题")
        try {
            start(loggedIn = true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            waitForText("发现新版本 v3.12.0")
            rule.onNodeWithText("修复若干问题").assertExists()
            rule.onNodeWithText("稍后再说").performClick()
            rule.onNodeWithText("发现新版本 v3.12.0").assertDoesNotExist()
        } finally {
            server.standIns.appVersion = AppVersion(216, "3.11.46")
        }
    }

    @Test fun contactSheetShowsTheServiceQrCode() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("添加客服微信")
        waitForText("微信扫一扫")
        rule.onNodeWithContentDescription("客服微信二维码").assertExists()
    }

    @Test fun losingTheNetworkShowsTheOfflineToast() {
        start(loggedIn = true)
        waitForText("你好，admin")
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast())
    }

    @Test fun pollerPostsANewNotificationWhoseTapCarriesItsTarget() {
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start(loggedIn = true)
        waitForText("你好，admin")
        Thread.sleep(1000) // the first poll only records what is already there
        server.notify(server.admin.id, "comment", "新评论", "有人评论了你的动态", "comment", 7, 3)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeBy(1_000); nm.allNotifications.isNotEmpty() }
        val n = nm.allNotifications.single()
        assertEquals("新评论", n.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(PendingNotification("comment", 7, 3, "有人评论了你的动态"), NotificationHelper.targetOf(tap))
    }

    /** Prints the screen's text and saves target/screenshots/<name>.png (README's start command). */
    private fun dump(activity: MainActivity, name: String) {
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("[$name] " + texts.joinToString(" | "))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.draw(canvas)
        File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
