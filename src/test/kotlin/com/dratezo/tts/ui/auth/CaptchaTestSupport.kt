package com.dratezo.tts.ui.auth

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import stubserver.StubServer
import stubserver.captcha

/** Opens the slider captcha and drags the piece onto the gap of the newest challenge. */
fun ComposeTestRule.passCaptcha(server: StubServer) {
    onNodeWithText("点击完成安全验证").performClick()
    waitUntil(10_000) { onAllNodesWithContentDescription("拼图块").fetchSemanticsNodes().isNotEmpty() }
    val gapX = synchronized(server) { server.captcha.challenges.values.maxBy { it.expiresAt }.x }
    // The piece is drawn at the challenge's scale on the slider track, at its left end.
    val piece = onNodeWithContentDescription("拼图块")
    val dist = gapX * piece.fetchSemanticsNode().size.width / 40f
    piece.performTouchInput {
        down(center)
        moveBy(Offset(viewConfiguration.touchSlop + 1f, 0f))
        repeat(4) { moveBy(Offset((dist - 1f) / 4, 0f)) }
        up()
    }
    waitUntil(10_000) { onAllNodesWithText("验证通过").fetchSemanticsNodes().isNotEmpty() }
}
