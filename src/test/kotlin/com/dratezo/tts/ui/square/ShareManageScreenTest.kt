/*
 * Tests the share management screen for one owner. A published square voice is listed, counted and
 * unpublished, and a talent application is submitted and stored as pending. Each test signs in and
 * composes the screen through open, then checks both the screen text and the server's square
 * state.
 */
package com.dratezo.tts.ui.square

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.testing.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.publishSquare
import stubserver.square

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareManageScreenTest {
    // The screen's coroutines are queued for the main thread instead of going on on the request's thread.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val server = StubBackend.use()
    /**
     * A new owner per test instance keeps their voices and applications apart from other tests.
     */
    private val owner = server.createUser("owner${server.nextId()}@t.cn", "owner${server.nextId()}", "secret1")

    private fun open() {
        signIn(owner)
        rule.setContent { ShareManageScreen(onBack = {}) }
    }

    @Test fun sharedVoicesListedAndUnpublished() {
        // Puts a voice owned by owner into the server's square, and its id is checked again after
        // unpublishing.
        val v = server.publishSquare(owner, "温柔女声", "讲故事", "qwen-vc", "cv-1")
        open()
        rule.waitForText("温柔女声")
        // With one listed voice, the count reads "共 1 个".
        rule.onNodeWithText("共 1 个").assertExists()
        rule.onNodeWithText("下架").performClick()
        // Removing the only voice leaves the empty-list text.
        rule.waitForText("暂无共享音色")
        assertTrue(v.id !in server.square.voices)
    }

    @Test fun talentApplicationGoesPending() {
        open()
        rule.waitForText("申请达人")
        rule.onNodeWithText("申请达人").performClick()
        rule.onNodeWithText("申请理由").performTextInput("我有很多好听的音色")
        rule.onNodeWithText("提交").performClick()
        // The status text is matched as a substring, so extra words around it do not matter.
        rule.waitForText("申请审核中", substring = true)
        // single fails unless this owner has exactly one application.
        assertEquals("pending", server.square.talentApps.single { it.userId == owner.id }.status)
    }
}
