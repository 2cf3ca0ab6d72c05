/*
 * Composes TranslateScreen with a preset source text and switches the target language from English
 * to 日本語. It then translates and checks that the copy button puts the result on the clipboard.
 */
package com.dratezo.tts.ui.translate

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TranslateScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun translatesAndCopiesResult() {
        // Evaluated only for its getter, before the screen is composed. The value is not kept.
        StubBackend.server
        rule.setContent { TranslateScreen(initialText = "今天天气很好") }
        rule.onNodeWithText("English").performClick()
        rule.onNodeWithText("日本語").performClick()
        rule.onNodeWithText("翻译").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("翻译结果").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithContentDescription("复制").performClick()
        val clip = (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The assertion requires the copied result to equal the input text unchanged.
        assertEquals("今天天气很好", clip!!.getItemAt(0).text.toString())
    }
}
