/*
 * Robolectric Compose tests that treat RichTextEditor as an HTML round trip. The editor gets its
 * HTML from a state value and writes every edit back to the same state, so it re-reads its own
 * output. Each test moves the cursor or selection, types, or taps the 粗体/斜体 buttons, then checks
 * the HTML produced.
 */
package com.dratezo.tts.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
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
    /**
     * Holds the editor's current HTML; assertions read what the editor wrote here through its
     * change callback.
     */
    private val html = mutableStateOf("")
    private fun field() = rule.onNode(hasSetTextAction())

    /**
     * Sets the starting HTML, then composes the editor reading html.value and writing back into
     * it, as a controlled field.
     */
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
        // Cursor at 1 puts x and then y after a, giving axybcd; selecting 0..2 covers ax, which
        // the italic button wraps.
        assertEquals("<i>ax</i>ybcd", html.value)
        // The selection must survive the editor re-reading the HTML it just wrote.
        assertEquals(TextRange(0, 2), field().fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange])
    }

    @Test fun typingKeepsTheFormatting() {
        open("<b>ab</b>cd")
        field().performTextInputSelection(TextRange(1))
        field().performTextInput("x")
        // Typing at offset 1, inside the bold run ab, must put x inside the existing b tags.
        assertEquals("<b>axb</b>cd", html.value)
    }

    @Test fun spacesTheEditorWroteStayWhenItIsOpenedAgain() {
        open("a  b")
        field().performTextInput("c")
        // The double space must come back intact after parsing, rather than collapsing to one
        // space as HTML whitespace would.
        assertEquals("a  bc", html.value)
    }

    @Test fun formattingABackwardSelectionNestsInTheTagsAroundIt() {
        open("<b>abc</b>")
        field().performTextInputSelection(TextRange(3))
        // From offset 3, three Shift+Left presses select abc backwards, with the anchor at 3 and
        // the focus at 0.
        field().performKeyInput { withKeyDown(Key.ShiftLeft) { repeat(3) { pressKey(Key.DirectionLeft) } } }
        rule.onNodeWithText("斜体").performClick()
        // The italic tags must go inside the existing bold tags rather than splitting or
        // reordering them.
        assertEquals("<b><i>abc</i></b>", html.value)
    }

    @Test fun typedMarkupCharactersAreEscaped() {
        open("")
        field().performTextInput("1<2 & 3")
        field().performTextInputSelection(TextRange(0, 3))
        rule.onNodeWithText("粗体").performClick()
        // Selection offsets count plain text, so 0..3 covers 1<2; in the HTML the < and & come out
        // as entities.
        assertEquals("<b>1&lt;2</b> &amp; 3", html.value)
    }
}
