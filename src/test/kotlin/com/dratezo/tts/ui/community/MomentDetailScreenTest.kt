/*
 * Composes MomentDetailScreen alone for moments seeded into the stub server. It signs in through
 * DetailSeeds and passes the moment id through MomentDetailTarget before composing. onBack and
 * onOpenTts only count calls, so tests check leaving the screen and opening TTS by those counts,
 * and check server effects by reading the seeded objects directly.
 */
package com.dratezo.tts.ui.community

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.dratezo.tts.ui.tts.TtsVoiceTarget
import stubserver.Call
import stubserver.CommunityState
import stubserver.HttpError
import stubserver.community

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MomentDetailScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.server
    private val me = DetailSeeds.user("detail")
    /**
     * Number of onBack calls; a successful delete must raise it to 1, and a failed one must leave
     * it at 0.
     */
    private var back = 0

    private var tts = 0

    private fun open(m: CommunityState.Moment) {
        DetailSeeds.signInBound(me)
        // The id must be in MomentDetailTarget before setContent, since the screen is given no
        // other way to know which moment to show.
        MomentDetailTarget.momentId = m.id
        rule.setContent { MomentDetailScreen(onBack = { back++ }, onOpenUserProfile = {}, onOpenTts = { tts++ }) }
    }

    @Test fun showsAndEditsOwnMoment() {
        val m = DetailSeeds.moment(me, "原来的内容")
        open(m)
        rule.waitForText("原来的内容")
        rule.onNodeWithText("编辑").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("改过的内容 #晨读#")
        rule.onNodeWithText("保存").performClick()
        // Saving must change the server's own moment object: the content is replaced whole and the
        // tags are taken from #…# in the new text.
        rule.waitUntil(10_000) { m.content == "改过的内容 #晨读#" && m.tags == listOf("晨读") }
        rule.waitForText("改过的内容", substring = true)
    }

    @Test fun presetVoiceOfAVoiceMomentOpensTts() {
        // The moment carries stored audio of 3 s and a preset voice id and name; the link must
        // hand both to TtsVoiceTarget and call onOpenTts exactly once.
        val m = CommunityState.Moment(server.nextId(), me.id, "有声动态", "", server.storeMedia(ByteArray(64), "wav"), 3,
            "zh-CN-XiaoxiaoNeural", "晓晓", "", emptyList(), "", emptyList(), false, "").also { server.community.moments += it }
        open(m)
        rule.waitForText("🔗 合成同款音色语音")
        rule.onNodeWithText("🔗 合成同款音色语音").performClick()
        assertEquals(1, tts)
        assertEquals("zh-CN-XiaoxiaoNeural" to "晓晓", TtsVoiceTarget.voiceId to TtsVoiceTarget.voiceName)
    }

    @Test fun deleteLeavesTheScreen() {
        val m = DetailSeeds.moment(me, "要删除的动态")
        open(m)
        rule.waitForText("要删除的动态")
        rule.onNodeWithContentDescription("更多").performClick()
        rule.onNodeWithText("删除").performClick()
        rule.onNodeWithText("确定").performClick()
        rule.waitUntil(10_000) { back == 1 }
        // A confirmed delete must both call onBack and remove the moment from the server's list.
        assertEquals(false, m in server.community.moments)
    }

    /**
     * The toast shadow is needed only in this test, which reads the latest toast.
     */
    @Config(shadows = [AnyThreadToast::class])
    @Test fun failedDeleteStaysOnTheScreen() {
        val m = DetailSeeds.moment(me, "删不掉的动态")
        // Only a DELETE of this moment's path fails with 500, so loading the moment still works;
        // finally removes the filter for later tests.
        val refuse: (Call) -> Unit = { if (it.method == "DELETE" && it.exchange.requestURI.path.endsWith("/moments/${m.id}")) throw HttpError(500, "服务器错误") }
        synchronized(server) { server.filters += refuse }
        try {
            open(m)
            rule.waitForText("删不掉的动态")
            rule.onNodeWithContentDescription("更多").performClick()
            rule.onNodeWithText("删除").performClick()
            rule.onNodeWithText("确定").performClick()
            rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.toString() == "删除失败" }
            assertEquals(0, back)
            rule.waitForText("删不掉的动态")
        } finally {
            synchronized(server) { server.filters -= refuse }
        }
    }
}
