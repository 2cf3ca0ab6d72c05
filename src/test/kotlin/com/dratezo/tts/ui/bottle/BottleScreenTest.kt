/*
 * Tests the drift bottle screen against the test server's bottle and community state. The sea is
 * emptied for each test instance. Bob's bottles go straight into server.bottle.bottles, with a
 * stored WAV as their audio. Each test signs in as me and renders the screen with a picker that
 * returns the same WAV. It then fishes or throws a bottle and checks the server state afterwards.
 * Toasts are read through ShadowToast, and a server filter records media downloads.
 */
package com.dratezo.tts.ui.bottle

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import com.dratezo.tts.ui.social.pickerReturning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.BottleState
import stubserver.CommunityState
import stubserver.bottle
import stubserver.community
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [AnyThreadToast::class], qualifiers = "w411dp-h1400dp")
class BottleScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /** The sea holds only the bottles each test throws in. */
    private val server = StubBackend.use().also { it.bottle.bottles.clear() }
    /**
     * Email and name each take their own nextId, so repeated calls give distinct accounts.
     */
    private fun user(name: String) = server.createUser("$name${server.nextId()}@t.cn", "$name${server.nextId()}", "secret1")
    private val me = user("me")
    private val bob = user("bob")
    /** Half a second of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private val wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).apply {
        // RIFF size 36 + 8000 is the file length less 8 bytes, followed by a 16-byte fmt chunk,
        // format 1 (PCM) and one channel.
        put("RIFF".toByteArray()); putInt(36 + 8000); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
        // Sample rate 8000, byte rate 16000 = 8000 × 2 bytes, block align 2, 16 bits per sample,
        // and a data chunk of 8000 bytes.
        putInt(8000); putInt(16000); putShort(2); putShort(16); put("data".toByteArray()); putInt(8000)
        // 4000 samples × 2 bytes fill the data chunk; an amplitude of 8000 stays well inside the
        // 16-bit range.
        repeat(4000) { putShort((Math.sin(it * 2 * Math.PI * 440 / 8000) * 8000).toInt().toShort()) }
    }.array()

    /**
     * Stores the WAV as media, uses its URL as the bottle's audio and registers the bottle under
     * its id, so it can be fished.
     */
    private fun bobsBottle(text: String) = BottleState.Bottle(server.nextId(), bob.id, server.storeMedia(wav, "wav", "audio/wav"), 0.5f, text, false)
        .also { server.bottle.bottles[it.id] = it }

    private fun open(onOpenComment: (MomentComment) -> Unit = {}) {
        signIn(me)
        rule.setContent {
            // Any activity-result launch from the screen, such as the audio picker, is answered by
            // pickerReturning with voice.wav holding the same WAV bytes.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides pickerReturning("voice.wav", wav)) { BottleScreen(onOpenComment = onOpenComment) }
        }
    }

    private fun fish(text: String) {
        rule.onNodeWithText("捞 一 个").performClick()
        rule.waitForText(text)
    }

    /**
     * Polls the latest toast until its text matches, giving up after ten seconds.
     */
    private fun toast(text: String) = rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    @Test fun fishesAndOpensABlindBoxTillTheSeaIsEmpty() {
        bobsBottle("听海的人")
        open()
        fish("听海的人")
        rule.waitForText(bob.username)
        rule.onNodeWithText("捞 一 个").performClick()
        toast("海面很静，暂时没有瓶子可捞")
        rule.onNodeWithText("盲盒").performClick()
        rule.onNodeWithText("开 一 个 盲 盒").performClick()
        rule.waitForText("听海的人")
        // The single bottle was taken once by fishing and once from the blind box, hence 2.
        assertEquals(2, server.bottle.bottles.values.single().fishedCount)
    }

    @Test fun throwsABottleWithTextAudioAndTheAnonymousFlag() {
        open()
        rule.onNodeWithText("抛 一 个").performClick()
        rule.onNodeWithText("从本机上传音频（最长 1 分钟）").performClick()
        rule.waitForText("音频已就绪 ✓（可重新录制或上传）")
        rule.onNode(hasSetTextAction()).performTextInput("给陌生人")
        // The single toggle on the throw form sets the anonymous flag that the assertion below
        // expects.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("扔进海里").performClick()
        rule.waitUntil(10_000) { server.bottle.bottles.values.any { it.userId == me.id } }
        val b = server.bottle.bottles.values.single()
        assertEquals("给陌生人" to true, b.content to b.anonymous)
        // The uploaded audio must reach the server byte for byte.
        assertTrue(server.media.values.any { it.bytes.contentEquals(wav) })
        toast("瓶子已扔进海里")
    }

    @Test fun playsLikesAndFavouritesTheVoice() {
        val b = bobsBottle("一段声音")
        var fetched = false
        // The filter flags a request for the bottle's media file, showing that the audio is
        // downloaded once fished.
        server.filters += { if (it.exchange.requestURI.path == "/api/media/" + b.audioUrl.substringAfterLast('/')) fetched = true }
        open()
        fish("一段声音")
        rule.waitUntil(10_000) { fetched }
        // The first clickable node with no text is tapped as the play control.
        rule.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).onFirst().performClick()
        rule.onNodeWithText("点赞").performClick()
        rule.onNodeWithText("收藏").performClick()
        rule.waitUntil(10_000) { me.id in b.moment.likes && me.id in b.moment.favorites }
    }

    @Test fun theSecondFishedBottleIsLikedOnTheServer() {
        val first = bobsBottle("第一个瓶子")
        open()
        fish("第一个瓶子")
        rule.onNodeWithText("点赞").performClick()
        rule.waitUntil(10_000) { me.id in first.moment.likes }
        // The second bottle is added only after the first was fished, so the next fish returns it
        // and the like must land on its moment.
        val second = bobsBottle("第二个瓶子")
        fish("第二个瓶子")
        rule.onNodeWithText("点赞").performClick()
        rule.waitUntil(10_000) { me.id in second.moment.likes }
    }

    @Test fun commentsInlineOnceThePhoneIsBoundAndOpensAConversation() {
        val b = bobsBottle("等你回信")
        val top = CommunityState.Comment(server.nextId(), b.id, bob.id, null, null, "有人吗", "", 0)
        // A top-level comment plus a reply to it by the same author; the reply's parent is top.id.
        server.community.comments += listOf(top, CommunityState.Comment(server.nextId(), b.id, bob.id, top.id, bob.id, "自问自答", "", 0))
        var opened = 0
        open { opened = it.id }
        fish("等你回信")
        rule.onNodeWithText("评论").performClick()
        rule.waitForText("有人吗")
        rule.onNodeWithText("查看对话").performClick()
        // 查看对话 passes the top comment to onOpenComment.
        assertEquals(top.id, opened)
        rule.onNode(hasSetTextAction()).performTextInput("收到了")
        rule.onNodeWithText("发送").performClick()
        toast("请先完成手机号认证")
        // Binding a phone in the cached user info lets the same send go through.
        UserInfoCache.set(UserInfoCache.get()!!.copy(phone = "13800000000"))
        rule.onNodeWithText("发送").performClick()
        rule.waitUntil(10_000) { server.community.comments.any { it.userId == me.id && it.content == "收到了" } }
        rule.waitForText("共2条")
    }

    @Test fun sharesToWechatAndGatesThePostcardOnVip() {
        bobsBottle("分享我")
        open()
        fish("分享我")
        rule.onNodeWithText("分享").performClick()
        rule.onNodeWithText("生成视频明信片（会员）").performClick()
        toast("开通会员后可生成视频明信片")
        rule.onNodeWithText("分享到微信好友/朋友圈").performClick()
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text must hold a link on the test server's base URL.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(server.baseUrl))
        // Turning VIP on for the server's user unlocks the postcard on the next tap.
        me.isVip = true
        rule.onNodeWithText("生成视频明信片（会员）").performClick()
        rule.waitForText("发微信")
    }
}
