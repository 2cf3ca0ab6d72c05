package com.dratezo.tts.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.text.TextRange
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@OptIn(ExperimentalTestApi::class)
class RichTextEditorTest {
    @get:Rule val rule = createComposeRule()
    private val html = mutableStateOf("")
    private fun field() = rule.onNode(hasSetTextAction())

    private fun open(content: String) {
        html.value = content
        rule.setContent { RichTextEditor(html.value, { html.value = it }) }
    }

    @Test fun ownEditsKeepTheCursorAndTheSelection() {
        open("abcd")
        field().performTextInputSelection(TextRange(1))
        field().performTextInput("x")
        field().performTextInput("y")
        field().performTextInputSelection(TextRange(0, 2))
        rule.onNodeWithText("斜体").performClick()
        assertEquals("<i>ax</i>ybcd", html.value)
        assertEquals(TextRange(0, 2), field().fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange])
    }
}
