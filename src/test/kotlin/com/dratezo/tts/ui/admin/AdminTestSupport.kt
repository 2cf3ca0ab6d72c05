package com.dratezo.tts.ui.admin

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import stubserver.StubServer
import stubserver.User

/** Signs a fresh administrator in through the stub server and opens the admin screen on [tab]. */
fun ComposeContentTestRule.openAdmin(server: StubServer, tab: Int, admin: Boolean = true): User {
    val n = server.nextId()
    val u = server.createUser("admin$n@test.local", "管理$n", "pw$n", isAdmin = admin)
    ApiClient.setToken(server.issueToken(u))
    AdminTarget.set(tab)
    setContent { AdminScreen() }
    return u
}

fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeContentTestRule.waitGone(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

/** Scrolls the first scrollable list on screen until a node with [text] is composed and shown. */
fun ComposeContentTestRule.scrollTo(text: String, substring: Boolean = false) = waitUntil(10_000) {
    runCatching { onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(text, substring)) }.isSuccess
}

fun ComposeContentTestRule.click(text: String, index: Int = 0) {
    waitForText(text)
    onAllNodesWithText(text)[index].performClick()
}

/** Waits until [check] holds on the server's state (requests run off the main thread). */
fun ComposeTestRule.waitServer(server: StubServer, check: () -> Boolean) =
    waitUntil(10_000) { synchronized(server) { check() } }

val testServer: StubServer get() = StubBackend.use()
