package com.dratezo.tts.testing

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.UserInfo
import stubserver.User

/** Waits (up to 10 s of real time) until a node with [text] is shown. */
fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Signs [u] in the way the app keeps a session: the token for requests, the user in the cache. */
fun signIn(u: User) {
    ApiClient.setToken(StubBackend.server.issueToken(u))
    UserInfoCache.set(UserInfo(id = u.id, email = u.email, username = u.username, points = u.points))
}
