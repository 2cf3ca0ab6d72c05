/*
 * Drives CommunityScreen, or AdminScreen in its place, in a ComponentActivity against the shared
 * stub server. Each test seeds users, moments, comments or posts into the server's community state
 * under a lock on the server, then opens the screen signed in through ApiClient. It acts through
 * Compose semantics and waits on server state or on-screen text. Navigation callbacks only append
 * labels to opened, so tests assert where the screen would have gone. Pickers are answered through
 * Robolectric's shadow activity, and CityGeocoder fixes the city the nearby filter resolves.
 */
package com.dratezo.tts.ui.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dratezo.tts.ui.admin.AdminScreen
import com.dratezo.tts.ui.admin.AdminTarget
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubserver.Call
import stubserver.CommunityState
import stubserver.HttpError
import stubserver.User
import stubserver.community
import stubserver.social
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

/** The community feed (CommunityScreen as the nav graph calls it) against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [AnyThreadToast::class, CityGeocoder::class], qualifiers = "w400dp-h1400dp")
class CommunityScreenTest {
    /**
     * With a StandardTestDispatcher, coroutines in the composition are queued rather than run at
     * once, so the tests poll with waitUntil after each action instead of asserting straight away.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    private val server = StubBackend.server
    private val st = server.community
    /**
     * Each test instance creates fresh users through nextId, so emails, usernames and phones don't
     * clash on the shared server; the 10 starting points are what checkinBannerAndWelcomeBonus
     * compares against.
     */
    private val me = user("me", points = 10)
    private val other = user("other")
    /**
     * Labels from the navigation callbacks in open, kept in call order so a test can compare the
     * whole list.
     */
    private val opened = mutableListOf<String>()

    /**
     * The server outlives each test, so moments and posts from earlier tests are cleared first;
     * comments and follows are left as they are.
     */
    init { synchronized(server) { st.moments.clear(); st.posts.clear() } }

    private fun user(name: String, points: Int = 0): User {
        val n = server.nextId()
        return server.createUser("$name$n@t.cn", "$name$n", "secret1", points = points, phone = "1380000$n")
    }

    /**
     * Only author, content, city and tags are set; the other constructor arguments are empty
     * strings, zero, an empty list or false. The moment is added to the server state under the
     * lock.
     */
    private fun moment(by: User, content: String, city: String = "", tags: List<String> = emptyList()) =
        CommunityState.Moment(server.nextId(), by.id, content, "", "", 0, "", "", "", emptyList(), "", tags, false, city)
            .also { synchronized(server) { st.moments += it } }

    /**
     * Parent id and parent user are null, so the comment is a top-level comment on the moment.
     */
    private fun comment(m: CommunityState.Moment, by: User, content: String) =
        CommunityState.Comment(server.nextId(), m.id, by.id, null, null, content, "", 0).also { synchronized(server) { st.comments += it } }

    /** Opens the feed; while [inAdmin] holds, the admin panel (signed in as the administrator) stands in its place. */
    private fun open(inAdmin: MutableState<Boolean> = mutableStateOf(false)) {
        // The token follows inAdmin's value at call time only, so a test that later flips inAdmin
        // has to set the token itself.
        ApiClient.setToken(server.issueToken(if (inAdmin.value) server.admin else me))
        // The cached user is always me, with its phone, even when the token is the
        // administrator's.
        UserInfoCache.set(UserInfo(id = me.id, email = me.email, username = me.username, points = me.points, phone = me.phone))
        // inAdmin is read inside the composition, so changing it later switches between
        // AdminScreen and CommunityScreen without another setContent.
        rule.setContent {
            if (inAdmin.value) AdminScreen() else CommunityScreen(
                onNavigateSearch = { opened += "search" }, onOpenMessages = { opened += "messages" },
                onOpenUserProfile = { opened += "user $it" }, onOpenTopic = { opened += "topic $it" },
                onNavigateVip = { opened += "vip" }, onNavigateTts = { opened += "tts" },
                onOpenCommentDetail = { m, c -> opened += "comment ${m.id} ${c.id}" },
            )
        }
    }

    /**
     * Waits for the text, then clicks the index-th match in semantics tree order.
     */
    private fun tap(text: String, index: Int = 0) {
        rule.waitForText(text)
        rule.onAllNodesWithText(text)[index].performClick()
    }

    /** Taps the action row holding the count [count] beside its number (the number opens the likers). */
    private fun tapRowOf(count: String) =
        rule.onNode(hasText(count) and hasClickAction()).onParent().performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Polls check under the server lock for up to 10 s, because requests change server state while
     * the test reads it.
     */
    private fun waitServer(check: () -> Boolean) = rule.waitUntil(10_000) { synchronized(server) { check() } }

    /**
     * Succeeds once no node shows the text; fails after 10 s.
     */
    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Top edge in root coordinates of the single node with this text; it throws if there is none
     * or more than one, which is why the sort waits wrap it in runCatching.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Answers the picker the screen just started (GetContent) with a file holding [bytes]. */
    private fun pick(bytes: ByteArray, name: String) {
        // The picked file is written to the activity's cache dir and returned as a file Uri.
        // receiveResult needs the intent of the next activity started for result, so pick must
        // follow the tap that opened the picker.
        val f = File(rule.activity.cacheDir, name).apply { writeBytes(bytes) }
        rule.runOnIdle {
            val sa = shadowOf(rule.activity)
            sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        }
    }

    /** A 16-bit mono WAV of [seconds] seconds (8 kHz tone). */
    private fun wav(seconds: Int): ByteArray {
        // n is the sample count at 8000 samples per second. For example, 70 s gives 560000 samples
        // and 1120000 data bytes, plus the 44-byte header.
        val n = 8000 * seconds
        val bb = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The header fields, in order, are: RIFF size (36 + data bytes), a 16-byte fmt chunk, PCM
        // format 1, one channel, 8000 Hz, 16000 bytes per second (8000 × 2), block align 2, 16
        // bits, then the data chunk size.
        bb.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVE".toByteArray()).put("fmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        // Each sample is sin(i / 4) scaled to ±8000, well inside the 16-bit range; one period
        // spans 8π ≈ 25 samples.
        repeat(n) { bb.putShort((Math.sin(it / 4.0) * 8000).toInt().toShort()) }
        return bb.array()
    }

    /**
     * Two moments by a followed author and one by a stranger let the recommend pager, the topic
     * link and the follow tab each be told apart by content.
     */
    @Test fun feedTabsRecommendPagerAndTopicTap() {
        moment(other, "#旅行#", tags = listOf("旅行"))
        moment(other, "第二条动态")
        val stranger = user("stranger")
        moment(stranger, "陌生人的动态")
        // The follow pair is (follower, followee), so me follows other and not the stranger.
        synchronized(server) { server.social.follows += me.id to other.id }
        open()
        // 推荐：全屏纵向翻页，新的在前；上滑到下一条（无正文标题时显示「一段声音」）
        rule.waitForText("陌生人的动态")
        // The first node with a scroll-to-index action is taken as the recommend pager; one swipe
        // up must move from the stranger's newest moment to 第二条动态.
        rule.onAllNodes(hasScrollToIndexAction())[0].performTouchInput { swipeUp() }
        rule.waitForText("第二条动态")
        tap("动态")
        // 正文里的话题可点（不是头部「今日话题」的按钮，也不是还没换走的推荐页）
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("#旅行#") and !hasClickAction()).fetchSemanticsNodes().size == 1 }
        // The content is the tag alone, so a point 30 % across the text falls on it. The click
        // must both call onOpenTopic with the bare tag and leave it in TopicTarget.
        rule.onNode(hasText("#旅行#") and !hasClickAction()).performTouchInput { click(Offset(width * 0.3f, centerY)) }
        assertEquals(listOf("topic 旅行"), opened)
        assertEquals("旅行", TopicTarget.topic)
        // The 关注 tab keeps only followed authors, so the stranger's moment must go while other's
        // stays.
        tap("关注")
        gone("陌生人的动态")
        rule.waitForText("第二条动态")
    }

    @Test fun momentActions() {
        val fans = List(3) { user("fan") }
        // The starting counts are 1 like, 5 coin entries from one fan and 3 favorites; the next
        // line raises favorites to 9. These are the numbers the action row shows and the test taps
        // by.
        val m = moment(other, "待互动的动态").apply { likes += fans[0].id; repeat(5) { coins += fans[1].id }; fans.forEach { favorites += it.id } }
        m.favorites += user("fan").id; repeat(5) { m.favorites += user("fan").id }
        val mine = moment(me, "我自己的动态")
        open()
        tap("动态")
        rule.waitForText("我自己的动态")
        // 删除自己的动态
        rule.onAllNodesWithContentDescription("更多")[1].performClick()
        tap("删除"); tap("确定")
        waitServer { mine !in st.moments }
        gone("我自己的动态")
        // 投积分（5 → 6）、收藏（9 → 10）、点赞（1 → 2）
        tap("5")
        // Coins are kept as one list entry per coin, so one tap by me must add exactly one entry.
        waitServer { m.coins.count { it == me.id } == 1 }
        tapRowOf("9")
        waitServer { me.id in m.favorites }
        tapRowOf("1")
        waitServer { me.id in m.likes }
        // 关注作者：卡片上的「关注」在顶部同名标签之下
        rule.onAllNodesWithText("关注").onLast().performClick()
        waitServer { (me.id to other.id) in server.social.follows }
        rule.waitForText("已关注")
        // 点赞列表
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("2") and hasClickAction()).fetchSemanticsNodes().size == 1 }
        rule.onNode(hasText("2") and hasClickAction()).performClick()
        rule.waitForText("点赞的人")
        rule.waitForText(me.username)
    }

    @Test fun publishMomentWithTagsImageAndTrimmedAudio() {
        open()
        tap("发布")
        rule.waitForText("写下此刻的你…")
        // The typed #晚风# and the 声音情书 chip chosen next must end up as the tags in that order.
        rule.onNode(hasSetTextAction()).performTextInput("今晚的风 #晚风# ")
        rule.onNodeWithText("#声音情书", substring = true).performClick()
        rule.onNodeWithContentDescription("图片").performClick()
        // A 4×4 PNG encoded in memory is enough for one image upload.
        pick(ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray(), "p.png")
        rule.onNodeWithContentDescription("音频").performClick()
        // 70 s exceeds the 60 s limit, so a trim step appears and 确认 accepts it. The stored
        // duration must then fall within 50..60.
        pick(wav(70), "long.wav")
        // 超过 60 秒：先裁剪
        tap("确认")
        // The agreement has to be ticked before 发表 can publish; the publish is followed by a
        // dialog closed with 知道了.
        tap("同意《音色共享协议》")
        tap("发表 · 得积分")
        tap("知道了")
        waitServer { st.moments.any { it.userId == me.id } }
        // single holds because init cleared the moments, so the only moment by me is the one just
        // published.
        val m = synchronized(server) { st.moments.single { it.userId == me.id } }
        assertEquals(listOf("晚风", "声音情书"), m.tags)
        assertEquals(1, m.images.size)
        assertTrue(m.audioPath.isNotBlank())
        assertTrue("trimmed to ≤ 60 s", m.audioDuration in 50..60)
    }

    @Test fun composerClosesATypedTagWhereItStands() {
        open()
        tap("发布")
        rule.waitForText("写下此刻的你…")
        // A space typed after the unclosed #晚风 closes the tag in place, so the field must read
        // "今晚的风 #晚风# ".
        rule.onNode(hasSetTextAction()).performTextInput("今晚的风 #晚风 ")
        rule.onNode(hasSetTextAction()).assert(hasText("今晚的风 #晚风# "))
    }

    @Test fun commentSheetListSortDeleteReplyVoice() {
        val m = moment(other, "带评论的动态")
        val old = comment(m, other, "早的评论")
        // The later comment carries one dislike from other.
        comment(m, user("late"), "新的评论").apply { dislikes += other.id }
        val mine = comment(m, me, "我的评论")
        open()
        // 推荐页的评论按钮（评论数 3）打开评论面板，热度在前
        tap("3")
        rule.waitForText("早的评论")
        // 热度 is the default order, and in it the earlier comment sits above the later one.
        assertTrue(top("早的评论") < top("新的评论"))
        tap("时间")
        // In 时间 order the newest comes first. The earlier comment may be off screen, so either no
        // node or a node below 新的评论 passes, and runCatching turns a node missing during
        // recomposition into false.
        rule.waitUntil(10_000) { runCatching { rule.onAllNodesWithText("早的评论").fetchSemanticsNodes().let { it.isEmpty() || top("新的评论") < it[0].boundsInRoot.top } }.getOrDefault(false) }
        tap("热度")
        rule.waitUntil(10_000) { runCatching { top("早的评论") < top("新的评论") }.getOrDefault(false) }
        // 删除自己的
        tap("删除"); tap("确定")
        waitServer { mine !in st.comments }
        gone("我的评论")
        // 回复
        tap("回复")
        rule.onNode(hasSetTextAction()).performTextInput("回复一下")
        tap("发送")
        waitServer { st.comments.any { it.parentId == old.id && it.content == "回复一下" && it.userId == me.id } }
        // 语音评论（选一段音频）
        rule.onNodeWithContentDescription("选音频").performClick()
        pick(wav(2), "v.wav")
        // 发送 stays disabled until the picked audio is ready, so the test waits for it to enable
        // before sending.
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("发送").assertIsEnabled() }.isSuccess }
        tap("发送")
        // A voice comment is recognised on the server by a non-blank audioPath on this moment by
        // me.
        waitServer { st.comments.any { it.momentId == m.id && it.audioPath.isNotBlank() && it.userId == me.id } }
    }

    @Test fun failedCommentKeepsTheDraft() {
        val m = moment(other, "评论发不出去的动态")
        repeat(3) { comment(m, other, "旧评论$it") }
        // The filter throws HTTP 500 only for a POST to this moment's comment path, so loading the
        // comments still works. It is removed in finally so later tests on the shared server are
        // unaffected.
        val refuse: (Call) -> Unit = { if (it.method == "POST" && it.exchange.requestURI.path.endsWith("/moments/${m.id}/comment")) throw HttpError(500, "服务器错误") }
        synchronized(server) { server.filters += refuse }
        try {
            open()
            tap("3")
            rule.waitForText("旧评论0")
            rule.onNode(hasSetTextAction()).performTextInput("没发出去的评论")
            tap("发送")
            // The failure must show as a toast, and then 发送 must enable again with the typed text
            // still in the input.
            rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.toString() == "语音上传失败，请重试" }
            rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("发送").assertIsEnabled() }.isSuccess }
            rule.waitForText("没发出去的评论")
        } finally {
            synchronized(server) { server.filters -= refuse }
        }
    }

    @Test fun boardPostsListAndFeatured() {
        synchronized(server) {
            // The last constructor argument marks a post as featured, so 精华 must keep only the
            // second post.
            st.posts += CommunityState.Post(server.nextId(), other.id, "普通帖子", "内容一", "", "", false)
            st.posts += CommunityState.Post(server.nextId(), other.id, "精华帖子", "内容二", "", "", true)
        }
        open()
        tap("贴吧")
        rule.waitForText("普通帖子")
        rule.waitForText("精华帖子")
        tap("精华")
        gone("普通帖子")
        tap("精华帖子")
        // Opening the featured post shows its comment section with zero comments.
        rule.waitForText("评论区 (0)")
    }

    @Test fun postHiddenInTheAdminPanelIsGoneFromTheBoard() {
        synchronized(server) {
            st.posts += CommunityState.Post(server.nextId(), other.id, "留下的帖子", "内容一", "", "", false)
            st.posts += CommunityState.Post(server.nextId(), other.id, "违规帖子", "内容二", "", "", false)
        }
        val inAdmin = mutableStateOf(true)
        // AdminTarget is set before the admin screen is composed, and the screen is expected to
        // list the board posts where 隐藏 can be tapped.
        AdminTarget.set(10)
        open(inAdmin)
        rule.waitForText("违规帖子")
        tap("隐藏")
        // Hiding sets the post's status to "hidden" on the server; the post itself stays in the
        // list.
        waitServer { st.posts.single { it.title == "违规帖子" }.status == "hidden" }
        // open chose the admin token, so the test switches back to me by hand before flipping
        // inAdmin to recompose into CommunityScreen.
        ApiClient.setToken(server.issueToken(me))
        inAdmin.value = false
        tap("贴吧")
        rule.waitForText("留下的帖子")
        assertTrue(rule.onAllNodesWithText("违规帖子").fetchSemanticsNodes().isEmpty())
    }

    @Test fun nearbyFilterUsesTheResolvedCity() {
        moment(other, "杭州的动态", city = "杭州市")
        moment(other, "北京的动态", city = "北京市")
        val app = rule.activity.application
        // Granted permissions and a last-known GPS fix give the screen a position, and
        // CityGeocoder turns it into 杭州市 whatever the coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.27; longitude = 120.15 })
        CityGeocoder.city = "杭州市"
        open()
        tap("动态")
        rule.waitForText("北京的动态")
        // 同城 must keep only moments whose city equals the resolved city.
        tap("同城")
        gone("北京的动态")
        rule.waitForText("杭州的动态")
    }

    @Test fun checkinBannerAndWelcomeBonus() {
        moment(other, "#早安#", tags = listOf("早安"))
        open()
        tap("动态")
        tap("签到 +500")
        rule.waitForText("已签到")
        // 签到的提示在它重读用户之后才出，等它出完，免得盖过领取的提示
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.toString()?.startsWith("签到成功") == true }
        // me is the server's own User object, so points above 10 show the check-in was credited;
        // the banner must then show that current total.
        waitServer { me.points > 10 }
        rule.waitForText("${me.points} 积分")
        // Claiming the welcome bonus must set welcomeClaimed, remove the banner and toast a
        // message starting with 已领取.
        tap("🎉 欢迎到来")
        waitServer { me.welcomeClaimed }
        gone("🎉 欢迎到来")
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.toString()?.startsWith("已领取") == true }
    }

    @Test fun boardPublishPost() {
        open()
        tap("贴吧")
        tap("发布")
        rule.onNode(hasSetTextAction() and hasText("标题")).performTextInput("新帖标题")
        tap("求助答疑")
        // The category 求助答疑 must be stored as "help", and the **…** markup makes contentFormat
        // "richtext"; the list shows the text without the asterisks.
        rule.onNode(hasSetTextAction() and hasText("分享你的想法…")).performTextInput("正文**加粗**")
        tap("发表")
        waitServer { st.posts.any { it.userId == me.id } }
        val p = synchronized(server) { st.posts.single { it.userId == me.id } }
        assertEquals(listOf("新帖标题", "help", "richtext"), listOf(p.title, p.category, p.contentFormat))
        // 发表 disappearing shows that the composer closed after publishing.
        gone("发表")
        rule.waitForText("新帖标题")
        rule.waitForText("正文加粗")
    }
}

/** Geocoder answering every position with one city (Robolectric's keeps its answer per instance). */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * city is shared by every Geocoder instance, so a value a test sets before open is what the
     * screen's geocoder returns; it stays set for later tests in the same process.
     */
    companion object { var city = "" }

    /**
     * Returns exactly one Address whatever maxResults is, with the given coordinates echoed back
     * and locality set to city.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { locality = city; this.latitude = latitude; this.longitude = longitude })
}
