/*
 * Tests the voice cloning screen under Robolectric against the test server's clone state.
 * MicRecorder makes a recording produce micHeard's bytes at the path the app chose. Uploads arrive
 * through a content URI registered with the shadow content resolver. Each test signs in a fresh
 * user through user() before rendering CloneScreen. Assertions read the server's voice entries,
 * stored media and point balance, and ReadingSessionManager's config for the reading voice.
 */
package com.dratezo.tts.ui.clone

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dratezo.tts.service.reading.ReadingSessionManager
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import stubserver.CloneVoiceEntry
import stubserver.User
import stubserver.clone
import stubserver.speak

/** What the microphone hears: Robolectric's MediaRecorder writes no file, so on stop this lands where the app asked. */
private var micHeard = ByteArray(0)

/**
 * On stop, this MediaRecorder shadow first writes micHeard to the output path and then runs the
 * shadow's own stop, so the app finds a file with those bytes.
 */
@Implements(MediaRecorder::class)
class MicRecorder : ShadowMediaRecorder() {
    @Implementation override fun stop() { File(outputPath).writeBytes(micHeard); super.stop() }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h1400dp", shadows = [MicRecorder::class, AnyThreadToast::class])
class CloneScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server

    /**
     * Creates a user with the given points and signs them in, so every screen request is made as
     * that user.
     */
    private fun user(points: Int = 0): User {
        val n = server.nextId()
        return server.createUser("clone$n@example.com", "克隆$n", "pw123456", points).also { signIn(it) }
    }

    /**
     * Registers a clone voice for the user directly on the server, with an id made unique by
     * nextId.
     */
    private fun voice(u: User, name: String, model: String) =
        CloneVoiceEntry("clone_t${server.nextId()}", u.id, name, model, "f1", "").also { server.clone.voices += it }

    /**
     * Waits for the text, then taps the node at index among all matches.
     */
    private fun click(text: String, index: Int = 0) {
        rule.waitForText(text)
        rule.onAllNodesWithText(text)[index].performClick()
    }

    /**
     * Reads the user's voices under the server lock, like the other server reads in these tests.
     */
    private fun registered(u: User) = synchronized(server) { server.clone.voices.filter { it.userId == u.id } }

    @Test fun recordsSampleAndRegistersIt() {
        val u = user()
        // The permission is granted before the screen starts, so the record tap goes straight to
        // recording.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        micHeard = speak("我正在录制音频来克隆我的声音", "cmn")
        rule.setContent { CloneScreen() }
        click("录制声音")
        rule.waitForText("点击下方按钮开始录制")
        // The first clickable node inside the dialog starts recording, and the same node stops it
        // below.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        rule.waitForText("点击停止完成录制")
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        click("使用此音频注册")
        click("确认注册")
        rule.waitForText("注册成功: 我的声音")
        // The voice count now reads 1个.
        rule.waitForText("1个")
        assertEquals(listOf("我的声音"), registered(u).map { it.name })
    }

    @Test fun firstRecordTapAsksTheSystemForTheMicrophone() {
        user()
        micHeard = speak("我正在录制音频来克隆我的声音", "cmn")
        rule.setContent { CloneScreen() }
        click("录制声音")
        rule.waitForText("点击下方按钮开始录制")
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        // Without the grant, the first record tap must request exactly RECORD_AUDIO.
        val asked = shadowOf(rule.activity).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Granting in the shadow and then delivering the result mimics the system dialog;
        // recording starts afterwards.
        rule.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        rule.waitForText("点击停止完成录制")
    }

    /** Robolectric's player opens no file it has no media info for, as a real one can't open an empty recording. */
    @Test fun playingARecordingThatCaughtNothingKeepsThePanel() {
        user()
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // An empty recording is 0 KB, below the 10 KB that the screen asks for.
        micHeard = ByteArray(0)
        rule.setContent { CloneScreen() }
        click("录制声音")
        rule.waitForText("点击下方按钮开始录制")
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        rule.waitForText("点击停止完成录制")
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        rule.onNodeWithContentDescription("试听").performClick()
        rule.waitForText("录音太短（0KB < 10KB），请重录")
    }

    @Test fun picksLongFileTrimsItToThirtySecondsAndRegisters() {
        val u = user()
        val uri = Uri.parse("content://media/external/audio/media/7")
        // A 40-second tone, longer than the 30 seconds the screen keeps.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(toneWav(40)))
        rule.setContent { CloneScreen() }
        click("上传音频")
        val act = shadowOf(rule.activity)
        // Answers the picker intent the screen launched, returning the registered URI.
        act.receiveResult(act.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForText("最多可保留 30 秒")
        click("确认")
        click("确认注册")
        rule.waitForText("注册成功: 我的声音")
        val sample = server.media.getValue(registered(u).single().sampleUrl.substringAfterLast('/')).bytes
        // 30 s × 8000 samples × 2 bytes plus the 44-byte header is 480,044 bytes; the untrimmed 40
        // s file would be 640,044.
        assertEquals(44 + 30 * 8000 * 2, sample.size)
    }

    // The screen's default size: on taller ones an AlertDialog holding a text field never gets idle under Robolectric
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun previewsSetsReadingRenamesSharesAndDeletes() {
        val u = user()
        val v = voice(u, "晚安声", "mimo-v2.5")
        // Every media source gets a duration of 100,000 ms and no preparation delay, so preview
        // playback can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100_000, 0) }
        rule.setContent { CloneScreen() }
        click("晚安声")
        // Scrolling to 删除 brings the voice's action row into view before its buttons are tapped.
        rule.onNodeWithText("删除").performScrollTo()
        click("试听")
        click("停止")
        rule.waitForText("试听")
        click("设为朗读")
        rule.waitForText("朗读中")
        assertEquals(v.id, ReadingSessionManager.config.voiceId)

        click("重命名")
        rule.onNode(hasSetTextAction()).performTextReplacement("早安声")
        click("确定")
        rule.waitForText("早安声")
        // The rename must reach the server's entry, not only the screen.
        assertEquals("早安声", v.name)

        click("共享")
        click("提交审核")
        rule.waitUntil(10_000) { synchronized(server) { server.clone.applications.any { it.cloneVoiceId == v.id && it.name == "早安声" } } }

        click("删除")
        // The second 删除 is the dialog's confirm button.
        click("删除", 1)
        rule.waitForText("还没有克隆音色")
        assertEquals(emptyList<CloneVoiceEntry>(), registered(u))
        // Deleting the voice used for reading clears the reading voice id.
        assertEquals("", ReadingSessionManager.config.voiceId)
    }

    @Test fun synthesizesWithCloneVoiceChargingPointsAndRefusesWhenShort() {
        val u = user(points = 100)
        voice(u, "播音声", "qwen-vc")
        rule.setContent { CloneScreen() }
        click("播音声")
        click("合成")
        rule.waitForText("输入要合成的文本")
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("你好世界")
        click("开始合成")
        rule.waitForText("合成完成 · 消耗8积分", true)
        // Four characters at 2 points each cost 8: 100 − 8 = 92.
        assertEquals(92, u.points)

        // 50 characters at 2 points each: more than the 92 left
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("你".repeat(50))
        rule.waitForText("积分不足，选方案 ›")
        // With too few points, the start button is disabled.
        rule.onNodeWithText("开始合成").assertIsNotEnabled()
    }

    /** A 16-bit mono 8 kHz WAV of a tone, [seconds] long. */
    private fun toneWav(seconds: Int): ByteArray {
        // n samples of 2 bytes each follow the 44-byte header.
        val n = seconds * 8000
        val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        // A step of 0.3 radians per sample repeats every 2π/0.3 ≈ 21 samples, about 380 Hz at 8000
        // samples per second.
        repeat(n) { b.putShort((sin(it * 0.3) * 8000).toInt().toShort()) }
        return b.array()
    }
}
