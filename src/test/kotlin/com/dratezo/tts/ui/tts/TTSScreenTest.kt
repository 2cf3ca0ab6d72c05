/*
 * Exercises TTSScreen against the server's speech and square state. open creates a user with a
 * balance, signs in, composes the screen and waits for a voice name, while enterText edits the
 * text through the screen's editor. The tests pick voices, synthesize, share, download, batch and
 * rewrite, then check what is shown, the user's points and server.speech's history and previews.
 * Several steps first advance the main clock until the 合成完成 snackbar times out. The last two tests
 * host the screen in a NavHost with a vip route, to leave and come back.
 */
package com.dratezo.tts.ui.tts

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.material3.Text
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubserver.publishSquare
import stubserver.speech
import stubserver.square

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h1600dp")
class TTSScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server
    /**
     * Set by the screen's onNavigateToCommunity callback, which the share test expects the 社区动态
     * target to trigger.
     */
    private var shared = false

    private fun waitForText(text: String, timeout: Long = 20_000) = rule.waitUntil(timeout) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The balance defaults to 100. shown is text the screen must show before the test goes on: the
     * default voice 晓晓, unless a preset voice replaces it. Each test passes its own name, which
     * also builds the email.
     */
    private fun open(name: String, points: Int = 100, shown: String = "晓晓") =
        server.createUser("$name@example.com", name, "pw123456", points = points).also {
            signIn(it)
            rule.setContent { TTSScreen(onNavigateToCommunity = { shared = true }) }
            waitForText(shown)
        }

    /**
     * current must be a substring of the text area's content, its placeholder while empty, so the
     * tap finds the area. The replacement then goes to the one set-text node, and 完成 closes the
     * editor.
     */
    private fun enterText(text: String, current: String = "输入或粘贴要合成的文本") {
        rule.onNodeWithText(current, substring = true).performScrollTo().performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.onNodeWithText("完成").performClick()
    }

    @Test fun voiceCenterTabsPickAndPreviewVoices() {
        // The shadow player needs to know the preview files: long clips, so they still play when checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100_000, 0) }
        val user = open("ttspick")
        val star = server.publishSquare(server.createUser("owner@example.com", "主播", "pw123456"), "阿星${server.nextId()}", "", "qwen-vc", "clone_star")
        // Writes the favourite straight into the server's map, so the 我的收藏 tab lists this voice
        // without a tap in the UI.
        server.square.favorites[user.id] = linkedSetOf(star.id)
        rule.onNodeWithContentDescription("选择音色").performClick()
        waitForText("系统音色")
        rule.onNodeWithText("豆包语音").performClick()
        waitForText("清新女声")
        // The sheet's row is the last: a voice picked before (an earlier test's too) is also on the screen's recent strip.
        rule.onAllNodesWithText("清新女声").onLast().onChildren().filter(hasClickAction()).onFirst().performClick()
        // The preview runs on the preview state's own Main scope, so the looper is idled between checks.
        assertTrue((1..60).any { Thread.sleep(500); rule.waitForIdle(); "zh_female_qingxin" in server.speech.previews })
        rule.onAllNodesWithText("清新女声").onLast().performClick()
        // The screen's current-voice row holds both the name and 更换, so this node appears once the
        // tap has selected the voice.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("清新女声") and hasText("更换")).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("我的收藏").performClick()
        // The favourite's line shows its owner and a usage of 0.
        waitForText("主播 · 使用0次")
        rule.onAllNodesWithContentDescription("试听").onFirst().performClick()
        // Uses the same 30 s polling as the first preview, here until a 停止试听 button appears.
        assertTrue((1..60).any { Thread.sleep(500); rule.waitForIdle(); rule.onAllNodesWithContentDescription("停止试听").fetchSemanticsNodes().isNotEmpty() })
        rule.onAllNodesWithText("音色广场").onFirst().performClick()
        rule.onNodeWithText(star.name).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(star.name) and hasText("更换")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun synthesizesSharesAndRefusesWhenPointsRunShort() {
        val user = open("ttsuser")
        enterText("你好世界")
        // 4 characters on the default voice are estimated at 4 points, 1 a character.
        waitForText("约 4 积分")
        rule.onNodeWithText("生成语音").performClick()
        waitForText("合成完成 · 消耗4积分")
        // 100 − 4 = 96, and the user has exactly one history row.
        assertEquals(96, user.points)
        assertEquals(1, server.speech.history.count { it.userId == user.id })

        rule.onNodeWithText("分享").performScrollTo().performClick()
        rule.onNodeWithContentDescription("社区动态").performClick()
        assertTrue(shared)
        // Sharing to 社区动态 leaves the text in MomentShareDraft and calls the navigation callback.
        assertEquals("你好世界", MomentShareDraft.content)

        enterText("你".repeat(200), current = "你好世界")
        // 200 characters cost 200 points, more than the 96 left, so the estimate is flagged as
        // short.
        waitForText("约 200 积分 · 不足")
        // The "合成完成" snackbar lies over the bottom bar until it times out.
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(1_000); rule.onAllNodesWithText("合成完成，可试听播放").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("生成语音").performClick()
        waitForText("积分不足，请先充值")
        // Still one history row, so the refused tap recorded no synthesis.
        assertEquals(1, server.speech.history.count { it.userId == user.id })
    }

    @Test fun downloadAudioSavesTheWavToDownloads() {
        open("ttsdownload")
        enterText("你好")
        rule.onNodeWithText("生成语音").performClick()
        // 2 characters cost 2 points on the default voice.
        waitForText("合成完成 · 消耗2积分")
        // The JVM doesn't open java.io to Robolectric's own stream for a MediaStore row: hand it one.
        val saved = ByteArrayOutputStream()
        shadowOf(rule.activity.contentResolver).registerOutputStream(Uri.parse("content://media/external/downloads/1"), saved)
        rule.onNodeWithText("下载音频").performScrollTo().performClick()
        rule.waitForIdle() // runs the toast posted to the main looper
        assertEquals("已保存到「下载/合音语音」", ShadowToast.getTextOfLatestToast())
        // A WAV file begins with the four bytes RIFF, so the saved stream must start that way.
        assertEquals("RIFF", saved.toString().take(4))
    }

    @Test fun batchSynthesisFromSegmentPreview() {
        // 500 points leaves room for both segments.
        val user = open("ttsbatch", points = 500)
        enterText("第一段\n\n第二段")
        rule.onAllNodesWithText("批量合成").onFirst().performClick()
        // The blank line splits the text into 2 segments, as the preview's count confirms.
        waitForText("分段预览 · 共 2 段")
        rule.onAllNodesWithText("批量合成").onLast().performClick()
        rule.onNodeWithText("开始批量转语音").performClick()
        // Allows up to 60 s for both segments. The history must then hold one row per segment, in
        // order.
        waitForText("2/2", 60_000)
        assertEquals(listOf("第一段", "第二段"), server.speech.history.filter { it.userId == user.id }.map { it.text })
    }

    @Test fun rewriteResultReplacesTheText() {
        open("ttsrewrite")
        // The expected result is this text with the blank line and the run of spaces each turned
        // into one space.
        enterText("第一段\n\n第二段   内容")
        rule.onNodeWithText("AI 润色").performClick()
        rule.onNodeWithText("开始润色").performClick()
        waitForText("第一段 第二段 内容")
        rule.onNodeWithText("使用结果").performClick()
        // 使用结果 disappearing means the dialog has closed. The text area must then show the result.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("使用结果").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("第一段 第二段 内容").assertExists()
    }


    // Rules: a Volc voice goes to tts/volc at 5 points a character, a square voice to square/synthesize
    // at its clone model's price (qwen-vc: 2); each is charged what the bottom bar estimated; a refusal
    // by the server (points spent elsewhere) is shown.
    @Test fun volcAndSquareVoicesAreChargedAsEstimatedAndServerRefusalShown() {
        val user = open("ttskinds")
        val star = server.publishSquare(server.createUser("kinds-owner@example.com", "主播乙", "pw123456"), "小星${server.nextId()}", "", "qwen-vc", "clone_kinds")
        enterText("你好")
        // Opens the voice sheet and taps the first node for each label in turn. It closes the
        // sheet through the Close sheet node's click action, then waits until the 系统音色 tab is
        // gone.
        fun pick(vararg clicks: String) {
            rule.onNodeWithContentDescription("选择音色").performClick()
            clicks.forEach { waitForText(it); rule.onAllNodesWithText(it).onFirst().performClick() }
            rule.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
            rule.waitUntil(10_000) { rule.onAllNodesWithText("系统音色").fetchSemanticsNodes().isEmpty() }
        }
        // Waits for the bar's estimate, then advances the main clock 1 s a poll until any earlier
        // 合成完成 snackbar times out. Only then does it tap 生成语音 and wait for shown.
        fun synthesize(cost: Int, shown: String = "合成完成 · 消耗${cost}积分") {
            waitForText("约 $cost 积分")
            rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(1_000); rule.onAllNodesWithText("合成完成，可试听播放").fetchSemanticsNodes().isEmpty() }
            rule.onNodeWithText("生成语音").performClick()
            waitForText(shown)
        }
        pick("豆包语音", "清新女声")
        // 2 characters at 5 points each cost 10.
        synthesize(10)
        pick("音色广场", star.name)
        // 2 characters at qwen-vc's 2 points each cost 4. That leaves 100 − 10 − 4 = 86, and the
        // square voice counts one use.
        synthesize(4)
        assertEquals(86, user.points)
        assertEquals(1, star.usage)
        // Points spent elsewhere meanwhile: the server's refusal is shown and the button comes back.
        user.points = 1
        synthesize(4, shown = "积分不足")
        rule.onNodeWithText("生成语音").assertExists()
        // Usage stays at 1, so the refused call counted no use.
        assertEquals(1, star.usage)
    }

    @Test fun voiceSentFromAnotherScreenIsSelected() {
        // Must be set before the screen composes. The screen then selects 云健 and resets the target
        // to an empty string.
        TtsVoiceTarget.voiceId = "zh-CN-YunjianNeural"
        open("ttstarget", shown = "云健")
        assertEquals("", TtsVoiceTarget.voiceId)
    }

    // Leaving for another screen and coming back, as the nav graph does: the view model and saved state stay.
    private fun openInNavGraph(name: String): NavHostController {
        // Assigned during composition, so it is only usable once setContent has composed, which
        // the wait for 晓晓 ensures.
        lateinit var nav: NavHostController
        signIn(server.createUser("$name@example.com", name, "pw123456", points = 100))
        rule.setContent {
            nav = rememberNavController()
            NavHost(nav, "tts") {
                composable("tts") { TTSScreen() }
                composable("vip") { Text("会员中心") }
            }
        }
        waitForText("晓晓")
        return nav
    }

    private fun leaveAndComeBack(nav: NavHostController) {
        // NavController calls go through the UI thread. Waiting for 会员中心 makes sure the vip route
        // is showing before popping back.
        rule.runOnUiThread { nav.navigate("vip") }
        waitForText("会员中心")
        rule.runOnUiThread { nav.popBackStack() }
        rule.waitForIdle()
    }

    @Test fun finishedSynthesisIsNotAnnouncedAgainOnReturn() {
        val nav = openInNavGraph("ttsannounce")
        enterText("你好")
        rule.onNodeWithText("生成语音").performClick()
        waitForText("合成完成，可试听播放")
        // The snackbar is waited out before leaving, so any snackbar seen after the return would
        // be a new announcement.
        rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(1_000); rule.onAllNodesWithText("合成完成，可试听播放").fetchSemanticsNodes().isEmpty() }
        leaveAndComeBack(nav)
        rule.mainClock.advanceTimeBy(1_000)
        // After returning and 1 s more of the main clock, the snackbar must not come back.
        assertTrue(rule.onAllNodesWithText("合成完成，可试听播放").fetchSemanticsNodes().isEmpty())
    }

    @Test fun pickedVoiceStaysAfterLeavingAndComingBack() {
        val nav = openInNavGraph("ttsreturn")
        rule.onNodeWithContentDescription("选择音色").performClick()
        waitForText("云健")
        // onLast picks the sheet's entry, since 云健 can also appear elsewhere on the screen.
        rule.onAllNodesWithText("云健").onLast().performClick()
        rule.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("云健") and hasText("更换")).fetchSemanticsNodes().isNotEmpty() }
        leaveAndComeBack(nav)
        rule.onNode(hasText("云健") and hasText("更换")).assertExists()
    }
}
