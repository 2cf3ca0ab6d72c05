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
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminCloneVoicesTest {
    @get:Rule val rule = createComposeRule()
    private val server = testServer

    @Test fun listPreviewDeleteWithTwoConfirms() {
        val u = server.createUser("cv${server.nextId()}@test.local", "克隆者${server.nextId()}", "pw")
        val v = CloneVoiceEntry("cv_${server.nextId()}", u.id, "我的声音", "qwen-vc", "f2", "").also { server.clone.voices += it }
        // The shadow player needs to know the preview file: a long clip, so it still plays when checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100_000, 0) }
        rule.openAdmin(server, 3)
        rule.click("${u.username} · ${u.email} · 1 个音色")
        rule.click("试听")
        rule.waitForText("停止")
        rule.click("删除")
        rule.waitForText("确定要删除音色「我的声音」吗？")
        rule.click("删除", 1)
        rule.waitForText("此操作不可撤销，确定要删除「我的声音」吗？")
        rule.click("确认删除")
        rule.waitServer(server) { v !in server.clone.voices }
        rule.waitGone("${u.username} · ${u.email} · 1 个音色")
    }
}
