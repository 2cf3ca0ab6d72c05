/*
 * Runs MainActivity under Robolectric against the in-process StubBackend server, driving the
 * Compose UI through semantics nodes. Each test first seeds the splash and auth preferences
 * through start, then launches the activity. Helpers poll until text, a clickable node or the
 * activity's currentRoute appears, with 30-second limits. Tests that change the server do so
 * inside synchronized(server) and read its state back to check what the app sent. Version and
 * notification tests restore or avoid shared server state so later tests still see the defaults.
 */
package com.dratezo.tts

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.data.cache.PendingNotification
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.util.NotificationHelper
import com.dratezo.tts.util.TokenManager
import com.dratezo.tts.ui.theme.ThemeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.AppVersion
import stubserver.CommunityState
import stubserver.User
import stubserver.adminState
import stubserver.community
import stubserver.notify
import stubserver.speak
import stubserver.standIns
import kotlinx.coroutines.test.StandardTestDispatcher
import java.io.File
import java.time.Duration

/** The start: MainActivity against the stub server, as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    /**
     * An empty rule attaches to whatever activity ActivityScenario launches rather than starting
     * one itself, and StandardTestDispatcher queues Compose's coroutines instead of running them
     * eagerly.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    /**
     * The same server object serves every test, so tests that need a fresh account make one with
     * plainUser instead of changing the admin.
     */
    private val server = StubBackend.server
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** Saved session of [user] (or none) and a seen splash, then the launcher start (or [intent]'s). */
    private fun start(loggedIn: Boolean, user: User = server.admin, intent: Intent? = null): ActivityScenario<MainActivity> {
        // commit writes synchronously, so the activity launched right after already reads the seen
        // flag and the token.
        app.getSharedPreferences("dratezo_splash", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit()
        // When logged out, the whole auth file is cleared, not only the token.
        app.getSharedPreferences("dratezo_auth", Context.MODE_PRIVATE).edit()
            .apply { if (loggedIn) putString("token", server.issueToken(user)) else clear() }.commit()
        // The scenario is kept so that close can shut it after the test.
        return (if (intent != null) ActivityScenario.launch<MainActivity>(intent) else ActivityScenario.launch(MainActivity::class.java))
            .also { scenario = it }
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Closing each activity keeps one test's screen from lingering into the next.
     */
    @After fun close() { scenario?.close() }

    private fun plainUser(points: Int = 0) = synchronized(server) { server.nextId().let { server.createUser("u$it@test.local", "用户$it", "pw", points = points) } }

    /**
     * currentRoute is read on the main thread through onActivity, and the wait ends once it equals
     * the expected route.
     */
    private fun waitForRoute(scenario: ActivityScenario<MainActivity>, route: String) = rule.waitUntil(30_000) {
        var now: String? = null; scenario.onActivity { now = it.currentRoute }; now == route
    }

    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        // The unmerged tree exposes text inside merged nodes such as buttons, and a substring
        // match finds it within longer labels.
        rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** The shell's bars follow the route a moment after the screen shows. */
    private fun clickWhenShown(matcher: SemanticsMatcher) {
        rule.waitUntil(30_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        // onNode fails if more than one node matches, so the matcher must pick out a single node.
        rule.onNode(matcher).performClick()
    }

    @Test fun startsAtHomeWithSavedSession() {
        // dump prints every visible text and saves a screenshot named start.
        start(loggedIn = true).onActivity { dump(it, "start") }
        waitForText("你好，admin")
        rule.onNodeWithText("AI 语音合成").assertExists()
    }

    @Test fun startsAtLoginWhenLoggedOut() {
        start(loggedIn = false)
        waitForText("忘记密码？")
        // The login screen has no shell menu button, which shows the drawer is not offered when
        // logged out.
        rule.onNodeWithContentDescription("菜单").assertDoesNotExist()
    }

    private fun openDrawerAndClick(entry: String) {
        clickWhenShown(hasContentDescription("菜单"))
        // onLast picks the final match, the drawer's entry, when the same text also shows
        // elsewhere. The OnClick action runs the handler even when the node lies outside the
        // visible area.
        rule.onAllNodes(hasText(entry)).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test fun bottomBarTabsOpenTheirScreens() {
        val scenario = start(loggedIn = true)
        waitForText("你好，admin")
        // Each bottom-bar label is paired with the route it must open, and home is visited
        // mid-list so leaving and returning to it is covered.
        listOf("广场" to "square", "合成" to "tts", "复刻" to "clone", "首页" to "home", "盲盒" to "bottle").forEach { (tab, route) ->
            clickWhenShown(hasText(tab) and hasClickAction())
            waitForRoute(scenario, route)
        }
    }

    @Test fun drawerHasNoAdminEntryForAPlainUser() {
        val u = plainUser()
        start(loggedIn = true, user = u)
        waitForText("你好，${u.username}")
        clickWhenShown(hasContentDescription("菜单"))
        rule.onNodeWithText("关于软件").assertExists()
        // The admin entry is only expected for the admin account, so its absence for a new plain
        // user is the point of the test.
        rule.onNodeWithText("管理面板").assertDoesNotExist()
    }

    @Test fun logoutReturnsToLoginAndClearsTheSession() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("退出登录")
        waitForText("忘记密码？")
        // Clearing the saved token may finish after the screen changes, hence the wait. The
        // in-memory token and cached user are checked after it.
        rule.waitUntil(10_000) { TokenManager.getToken(app) == null }
        assertNull(ApiClient.authToken)
        assertNull(UserInfoCache.get())
    }

    @Test fun drawerEntriesOpenTheirScreens() {
        val scenario = start(loggedIn = true)
        waitForText("你好，admin")
        // The admin's drawer header, shown by its username, leads to profile. After each entry the
        // test goes back and waits for home, so every entry is opened from the same starting
        // screen.
        listOf("admin" to "profile", "我的消息" to "messages", "我的收藏" to "favorites", "我的动态" to "my_moments",
            "合成历史" to "history", "我的分享" to "share_manage", "创作者中心" to "creator", "会员中心" to "vip", "积分商城" to "shop",
            "邀请有礼" to "invite", "意见反馈" to "feedback", "管理面板" to "admin", "设置" to "settings").forEach { (entry, route) ->
            openDrawerAndClick(entry)
            waitForRoute(scenario, route)
            // Back goes through the dispatcher on the main thread, as a system back press would.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForRoute(scenario, "home")
        }
    }

    @Test fun speechToTextOpensFromTheTtsTabAndTranslates() {
        val scenario = start(loggedIn = true, user = plainUser())
        clickWhenShown(hasText("合成") and hasClickAction())
        // The entry sits below the fold of the TTS page: clicked by its action.
        rule.waitUntil(30_000) { rule.onAllNodes(hasText("语音转文字") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("语音转文字") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        clickWhenShown(hasText("上传音频"))
        // The stub's speak produces the audio bytes, which are written to a cache file the picker
        // result will point at.
        val wav = File(app.cacheDir, "sample.wav").apply { writeBytes(speak("你好", "cmn")) }
        // Robolectric records the picker launch instead of showing it, and receiveResult answers
        // it with the file's Uri as if the user had chosen it.
        scenario.onActivity { val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(wav))) }
        waitForText("点击重新选择")
        rule.onNodeWithText("开始转写").performClick()
        // The transcript comes from the stub server, so the test waits for its text before
        // translating.
        waitForText("语音转文字替身")
        rule.onNodeWithText("翻译").performClick()
        waitForText("文本翻译")
    }

    @Test fun shellPointsFollowASynthesis() {
        val u = plainUser(points = 100)
        start(loggedIn = true, user = u)
        clickWhenShown(hasText("合成") and hasClickAction())
        // The TTS page shows the balance as 积分 100. After the stub charges 4 points for these four
        // characters, both that page and home must show 96.
        waitForText("积分 100")
        clickWhenShown(hasText("输入或粘贴要合成的文本", substring = true))
        // The text editor opens after the click, so the test waits for an editable node before
        // replacing its text.
        rule.waitUntil(30_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("你好世界")
        rule.onNodeWithText("完成").performClick()
        clickWhenShown(hasText("生成语音") and hasClickAction())
        waitForText("积分 96")
        clickWhenShown(hasText("首页") and hasClickAction())
        waitForText("96 积分")
    }

    @Test fun homeCommunityCardOpensTheFeed() {
        val scenario = start(loggedIn = true)
        waitForText("你好，admin")
        // The card may sit below the visible area, so it is clicked by its semantics action.
        rule.onNode(hasText("社区") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitForRoute(scenario, "community")
        waitForText("贴吧")
    }

    @Test fun ttsShareToCommunityOpensTheShareCardAndPublishes() {
        val u = plainUser(points = 100)
        val scenario = start(loggedIn = true, user = u)
        waitForText("你好，${u.username}")
        clickWhenShown(hasText("合成") and hasClickAction())
        waitForText("输入或粘贴要合成的文本")
        rule.onNodeWithText("输入或粘贴要合成的文本", substring = true).performClick()
        // The full-screen editor comes in over a few frames.
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeByFrame(); rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("送给社区的声音")
        rule.onNodeWithText("完成").performClick()
        rule.onNodeWithText("生成语音").performClick()
        // The completion banner means synthesis finished and the share action has audio to send.
        waitForText("合成完成 · 消耗")
        rule.onNodeWithText("分享").performSemanticsAction(SemanticsActions.OnClick)
        // Picking the community target leaves the TTS page for the community route with a share
        // draft.
        rule.onNodeWithContentDescription("社区动态").performClick()
        waitForRoute(scenario, "community")
        waitForText("分享到社区")
        rule.onNodeWithText("正文：送给社区的声音").assertExists()
        rule.onNodeWithText("编辑并发布").performClick()
        // The agreement must be accepted before publishing.
        clickWhenShown(hasText("同意《音色共享协议》") and hasClickAction())
        rule.onNodeWithText("发表 · 得积分").performClick()
        // A first moment earns points: the reward dialog's 知道了 hands the publish back to the feed, which drops the draft.
        clickWhenShown(hasText("知道了"))
        rule.waitUntil(30_000) { rule.onAllNodes(hasText("知道了")).fetchSemanticsNodes().isEmpty() }
        // A non-blank audioPath shows the synthesized audio was uploaded with the moment, not only
        // the text.
        synchronized(server) { assertTrue(server.community.moments.any { it.userId == u.id && it.content == "送给社区的声音" && it.audioPath.isNotBlank() }) }
    }

    @Test fun expiredSessionReturnsToLogin() {
        val u = plainUser()
        // Removing the user makes the server reject the saved token, so the app must treat the
        // session as expired at start.
        synchronized(server) { server.users.remove(u.id) }
        start(loggedIn = true, user = u)
        waitForText("忘记密码？")
        rule.waitUntil(10_000) { TokenManager.getToken(app) == null }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Runs 320dp wide: on a wider screen Robolectric re-measures a dialog's window at another width on every layout, so
     * a text field in it writes a new layout result each time and Compose never goes idle (app or not).
     */
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    @Test fun adminPublishesAnnouncementsWithAndWithoutTitle() {
        // Two announcements are saved, one titled and one with an empty title. Each is confirmed
        // both in the server's store and in the list on screen.
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("管理面板")
        clickWhenShown(hasText("公告") and hasClickAction())
        listOf("停服通知" to "今晚维护", "" to "无标题的公告").forEach { (title, content) ->
            clickWhenShown(hasText("新建公告") and hasClickAction())
            rule.onNodeWithText("标题").performTextInput(title)
            rule.onNodeWithText("内容（选中文字后点工具栏设置格式）").performTextInput(content)
            rule.onNodeWithText("保存").performClick()
            // The check polls the server's state under its lock until the saved title and content
            // match.
            rule.waitUntil(30_000) { synchronized(server) { server.adminState.announcements.values.any { it.title == title && it.content == content } } }
            waitForText(content)
        }
    }

    @Test fun themeToggleFromTheDrawerRelabelsTheEntry() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("深色模式")
        // ThemeState is global state, read directly rather than through the UI.
        assertTrue(ThemeState.isDark.value)
        rule.onNodeWithContentDescription("菜单").performClick()
        // With dark mode on, the same drawer entry must now offer the light mode.
        rule.onNodeWithText("浅色模式").assertExists()
    }

    @Test fun aboutDialogChecksTheServersVersion() {
        start(loggedIn = true)
        waitForText("你好，admin")
        openDrawerAndClick("关于软件")
        // The app's build code, 216, is not below the server's default version code of 216, so the
        // dialog reports it is already up to date.
        waitForText("已是最新版本")
        rule.onNodeWithText("版本: 3.11.46 (build 216)").assertExists()
    }

    @Test fun newerVersionOnTheServerOpensTheUpdateDialog() {
        // 217 is greater than the app's 216, so the startup check should offer an update.
        server.standIns.appVersion = AppVersion(217, "3.12.0", "修复若干问题")
        try {
            start(loggedIn = true)
            // Runs main-looper work posted with delays of up to four seconds, so the startup
            // version check can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            waitForText("发现新版本 v3.12.0")
            rule.onNodeWithText("修复若干问题").assertExists()
            rule.onNodeWithText("稍后再说").performClick()
            rule.onNodeWithText("发现新版本 v3.12.0").assertDoesNotExist()
        } finally {
            // The default version is restored even if an assertion fails, so other tests see no
            // update.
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
        // Every network callback the app registered is told the active network was lost, and
        // idling the looper lets the resulting toast post.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast())
    }

    @Test fun pollerPostsANewNotificationWhoseTapCarriesItsTarget() {
        // Posting notifications needs this runtime permission on newer Android levels, so it is
        // granted before launch.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start(loggedIn = true)
        waitForText("你好，admin")
        repeat(10) { Thread.sleep(100); rule.mainClock.advanceTimeByFrame() } // the first poll only records what is already there
        // The last two numbers come back in the tap's PendingNotification as the comment and
        // moment targets (7 and 3).
        server.notify(server.admin.id, "comment", "新评论", "有人评论了你的动态", "comment", 7, 3)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Each wait step moves the Compose clock 5 seconds, so the poller's delays pass without
        // real waiting.
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeBy(5_000); nm.allNotifications.isNotEmpty() }
        // single also checks that notifications already present at the first poll were not posted.
        val n = nm.allNotifications.single()
        assertEquals("新评论", n.extras.getString(Notification.EXTRA_TITLE))
        // savedIntent is the Intent wrapped in the notification's PendingIntent, which is what a
        // tap would deliver.
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(PendingNotification("comment", 7, 3, "有人评论了你的动态"), NotificationHelper.targetOf(tap))
    }

    /** A comment on the admin's moment, and the tap intent of the notification NotificationHelper posts for it. */
    private fun commentNotificationTap(): Intent {
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The moment and its comment are added in one locked step, so the comment's momentId
        // points at an existing moment.
        val c = synchronized(server) {
            val m = CommunityState.Moment(server.nextId(), server.admin.id, "今天的动态", "", "", 0, "", "", "", emptyList(), "", emptyList(), false, "")
            server.community.moments += m
            CommunityState.Comment(server.nextId(), m.id, server.admin.id, null, null, "通知里的评论", "", 0).also { server.community.comments += it }
        }
        // The comment id serves both as the notification id and as the target, with the moment id
        // as the second target.
        NotificationHelper.post(app, c.id, "新的评论", c.content, "comment", c.id, c.momentId, c.content)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The test reads the most recently posted notification, since earlier tests may have left
        // others.
        return shadowOf(nm.allNotifications.last().contentIntent).savedIntent
    }

    @Test fun notificationTapOpensItsTargetWhileRunning() {
        val scenario = start(loggedIn = true)
        waitForText("你好，admin")
        val tap = commentNotificationTap()
        // onNewIntent is protected, so it is called through reflection to deliver the tap to the
        // running activity.
        scenario.onActivity { ReflectionHelpers.callInstanceMethod<Unit>(it, "onNewIntent", ClassParameter.from(Intent::class.java, tap)) }
        waitForText("评论详情")
        waitForText("通知里的评论")
    }

    @Test fun notificationTapOpensItsTargetOnAColdStart() {
        // Launching with the tap intent checks that a fresh activity reads the target from its
        // starting intent.
        start(loggedIn = true, intent = commentNotificationTap())
        waitForText("评论详情")
        waitForText("通知里的评论")
    }

    /** Prints the screen's text and saves target/screenshots/<name>.png (README's start command). */
    private fun dump(activity: MainActivity, name: String) {
        // The Compose and main-looper queues are drained first so the dump shows a settled screen.
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        // hasText("", substring = true) matches every node that has any text.
        val texts = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("[$name] " + texts.joinToString(" | "))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A showing dialog has its own window, so its view is drawn over the activity on the same
        // bitmap.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.draw(canvas)
        // The path is relative to the working directory, and missing folders are created first.
        File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
