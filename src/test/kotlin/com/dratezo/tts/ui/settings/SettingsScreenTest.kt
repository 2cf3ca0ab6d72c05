/*
 * Robolectric Compose tests of the account settings screen against the stub server. open() creates
 * and signs in a user and composes the screen under an activity-result registry that returns a
 * generated PNG; the inAdmin state swaps the admin panel into the same slot. The tests bind email,
 * phone and WeChat, change the password, upload an avatar, and file, answer and reply to feedback
 * tickets, checking both screen text and server state. click() slowly scrolls rows below the
 * window into reach before tapping. leave() removes the screen after each test so the clock can go
 * idle.
 */
package com.dratezo.tts.ui.settings

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.geometry.Offset
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import com.dratezo.tts.ui.social.pickerReturning
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.ui.admin.AdminScreen
import com.dratezo.tts.ui.admin.AdminTarget
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.FeedbackTicketRow
import stubserver.User
import stubserver.account
import stubserver.standIns
import java.net.HttpURLConnection
import java.net.URL
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.use()

    /**
     * The empty default leaves the account with no email bound, which the email-binding test
     * needs.
     */
    private fun open(email: String = ""): User {
        val n = server.nextId()
        val u = server.createUser(email, "设置$n", "secret1")
        signIn(u)
        // A 64×48 RGB image, all black as a new BufferedImage is, encoded to PNG in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        rule.setContent {
            // Activity-result launches from the screen go to the owner pickerReturning builds from
            // this file name and these bytes; inAdmin takes precedence over shown.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides pickerReturning("avatar.png", png)) { if (inAdmin) AdminScreen() else if (shown) SettingsScreen() }
        }
        // 账号绑定 shows once the settings page has loaded.
        rule.waitForText("账号绑定")
        return u
    }

    /**
     * Cleared by leave(), which takes the settings screen out of the composition.
     */
    private var shown by mutableStateOf(true)
    /** While set, the admin panel stands in the settings' place (sign the administrator in first). */
    private var inAdmin by mutableStateOf(false)

    // Left on screen past the test, the running code countdown kept the next test from ever
    // getting idle: the screen leaves first.
    @After fun leave() { shown = false; rule.waitForIdle() }

    /**
     * Waits for the label, then types into the text field that carries it, not into other nodes
     * with the same text.
     */
    private fun type(label: String, text: String) {
        rule.waitForText(label)
        rule.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)
    }

    /** Clicks the [i]th node showing [text], first swiping the page up slowly by about what reaches
     *  below the window (performScrollTo never returns here: its animated scroll waits on the test
     *  clock; a fast fling carries rows under the header, and a tap during one only stops it). */
    private fun click(text: String, i: Int = 0) {
        rule.waitForText(text)
        // i picks among nodes with the same text, in node order, such as the page's several 绑定
        // buttons.
        val node = rule.onAllNodes(hasText(text))[i]
        // How far the node's bottom reaches past the root's height: a node at y 600 with height 56
        // in a 640-high root is 16 px over.
        val over = node.fetchSemanticsNode().let { it.positionInRoot.y + it.size.height - it.layoutInfo.coordinates.findRootCoordinates().size.height }
        if (over > 0) rule.onNode(hasScrollAction()).performTouchInput {
            // Drags from 5 px above the bottom upward by the overshoot plus a 45 px margin, spread
            // over 2 seconds so it does not fling.
            swipe(bottomCenter - Offset(0f, 5f), bottomCenter - Offset(0f, over + 45f), durationMillis = 2_000)
        }.also { rule.mainClock.advanceTimeBy(2_000) }
        // performClick looks the node up again, so the tap lands where the swipe left it.
        node.performClick()
    }

    @Test fun avatarIsPickedCroppedAndUploaded() {
        val u = open("av${server.nextId()}@t.cn")
        // The username's first character fills the avatar slot, and tapping it opens the picker.
        rule.onNodeWithText(u.username.take(1)).performClick()
        rule.waitForText("裁剪头像")
        rule.onNodeWithText("确定").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("头像").fetchSemanticsNodes().isNotEmpty() }
        // The user's avatar URL must end in one of the keys of the server's media store.
        assertTrue(server.media.keys.any { u.avatarUrl.endsWith(it) })
    }

    @Test fun bindsEmailWithTheMailedCode() {
        val u = open()
        rule.onNodeWithText("未绑定邮箱").assertExists()
        // With no email bound, the first 绑定 on the page is the one this test uses to bind an
        // email.
        click("绑定")
        val email = "bind${u.id}@t.cn"
        type("新邮箱", email)
        click("发送验证码")
        // The stub mailbox keeps the last code sent per address and purpose; bind is the purpose
        // for email binding.
        rule.waitUntil(10_000) { server.mailbox.lastCode(email, "bind") != null }
        type("验证码", server.mailbox.lastCode(email, "bind")!!)
        click("确认")
        rule.waitForText("邮箱绑定成功")
        // The server updates the user object the test holds, so u.email shows the new address.
        assertEquals(email, u.email)
        rule.waitForText("当前邮箱: $email")
    }

    @Test fun changesPasswordOnlyWithMatchingConfirmation() {
        val u = open("pw${server.nextId()}@t.cn")
        click("修改密码")
        type("旧密码", "secret1")
        type("新密码", "secret2")
        type("确认新密码", "secret3")
        click("确认修改")
        // New password secret2 against confirmation secret3 must be refused with 两次密码不一致.
        rule.waitForText("两次密码不一致")
        // Only the confirmation is replaced; the old and new password fields keep their text.
        rule.onNode(hasText("确认新密码") and hasSetTextAction()).performTextReplacement("secret2")
        click("确认修改")
        rule.waitForText("密码修改成功")
        // The server must store the hash of the new password on the same user object.
        assertEquals(server.hash("secret2"), u.passwordHash)
    }

    @Test fun bindsPhoneWithTheTextedCode() {
        val u = open("ph${server.nextId()}@t.cn")
        // 139 followed by 10,000,000 plus the id gives an 11-digit number per user: id 42 gives
        // 13910000042.
        val phone = "139" + (10_000_000 + u.id)
        click("绑定")
        type("手机号", phone)
        click("发送")
        rule.waitUntil(10_000) { server.mailbox.lastCode(phone, "phone") != null }
        type("验证码", server.mailbox.lastCode(phone, "phone")!!)
        // The dialog's own 绑定 button is found through its dialog ancestor, since the row behind it
        // also shows 绑定.
        rule.onNode(hasText("绑定") and hasAnyAncestor(isDialog())).performClick()
        // The dialog's own field shows the number too, so wait for the server before the row.
        rule.waitUntil(10_000) { synchronized(server) { u.phone == phone } }
        rule.waitForText(phone)
    }

    @Test fun feedbackDialogThenMyTickets() {
        val u = open("fb${server.nextId()}@t.cn")
        click("意见反馈")
        type("详细描述", "合成长文本时会卡住")
        click("提交工单")
        click("查看我的反馈 →")
        rule.waitForText("合成长文本时会卡住")
        // The dialog files the ticket under the bare [安卓app] title, with the description as its
        // content.
        assertEquals("[安卓app]", server.account.tickets.values.single { it.userId == u.id }.title)
        click("合成长文本时会卡住")
        // Opening the ticket from My Tickets shows its detail, which offers 返回.
        rule.waitForText("返回")
    }

    @Test fun ticketAnsweredInTheAdminPanelShowsInMyTickets() {
        val u = open("tk${server.nextId()}@t.cn")
        // Seeds a ticket for the user under the server lock, before the admin panel lists it.
        synchronized(server) { FeedbackTicketRow(server.nextId(), u.id, "[安卓app] 扣点", "扣的积分比预估多").also { server.account.tickets[it.id] = it } }
        signIn(server.admin)
        AdminTarget.set(4)
        // Signs the admin in and sets AdminTarget to 4, then flipping inAdmin recomposes the same
        // slot as the admin panel.
        inAdmin = true
        // The admin list shows the ticket title followed by its status.
        click("[安卓app] 扣点 · 处理中")
        type("输入回复内容", "已退回多扣的积分")
        rule.onNodeWithText("发送").performClick()
        // Waits for the server to store the admin's reply before switching accounts.
        rule.waitUntil(10_000) { synchronized(server) { server.account.replies.any { it.message == "已退回多扣的积分" } } }
        signIn(u)
        // Back as the user on the settings screen, which must show the admin's reply in the ticket
        // thread.
        inAdmin = false
        click("我的工单")
        click("[安卓app] 扣点")
        rule.waitForText("已退回多扣的积分")
    }

    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    @Test fun myTicketsShowsWhyAReplyFailed() {
        val u = open("tf${server.nextId()}@t.cn")
        val t = synchronized(server) { FeedbackTicketRow(server.nextId(), u.id, "[安卓app] 到账", "会员没到账").also { server.account.tickets[it.id] = it } }
        click("我的工单")
        click("[安卓app] 到账")
        rule.waitForText("返回")
        // The ticket is closed on the server after its detail has opened, so the next reply is
        // refused.
        synchronized(server) { t.status = "closed" }
        type("输入回复内容", "还是没到")
        rule.onNodeWithText("发送").performClick()
        // The refusal's reason must be shown in the thread.
        rule.waitForText("工单已关闭")
    }

    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    @Test fun myTicketsKeepsTheListWhenATicketFailsToOpen() {
        val u = open("to${server.nextId()}@t.cn")
        val gone = synchronized(server) { FeedbackTicketRow(server.nextId(), u.id, "[安卓app] 已撤回", "撤回的工单").also { server.account.tickets[it.id] = it } }
        synchronized(server) { FeedbackTicketRow(server.nextId(), u.id, "[安卓app] 还在", "还在的工单").also { server.account.tickets[it.id] = it } }
        click("我的工单")
        rule.waitForText("[安卓app] 已撤回")
        // Removed after the list has shown it, so opening it fails with 工单不存在 while the other
        // ticket still opens.
        synchronized(server) { server.account.tickets.remove(gone.id) }
        click("[安卓app] 已撤回")
        rule.waitForText("工单不存在")
        click("[安卓app] 还在")
        rule.waitForText("返回")
    }

    @Test fun bindsWechatWithTheCodeFromTheQrPage() {
        val u = open("wx${server.nextId()}@t.cn")
        // The second 绑定 on the page, the one that opens the WeChat QR page.
        click("绑定", 1)
        rule.waitForText("请使用微信「扫一扫」扫描下方二维码完成绑定")
        // Lets the dialog holding the WebView settle before its view tree is searched.
        rule.waitForIdle()
        // The QR page is a WebView inside the latest dialog's window.
        val web = findWebView()!!
        // What the WebView does with the authorize page: follow its redirect to the callback URL.
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header can be read as the callback URL.
        page.instanceFollowRedirects = false
        // Hands the callback URL to the screen's WebViewClient as if the WebView had started
        // loading it.
        shadowOf(web).webViewClient.onPageStarted(web, page.getHeaderField("Location"), null)
        rule.waitForText("已绑定微信")
        // The WeChat id bound to the user must be the stub server's fixed open id.
        assertEquals(server.standIns.wechatOpenId, u.wechat)
    }

    private fun findWebView(): WebView? {
        // Depth-first search of the view tree for the first WebView; returns null if there is
        // none.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Searches only the most recent dialog's decor view, and returns null if no dialog has
        // been shown.
        return ShadowDialog.getLatestDialog()?.window?.decorView?.let(::find)
    }
}
