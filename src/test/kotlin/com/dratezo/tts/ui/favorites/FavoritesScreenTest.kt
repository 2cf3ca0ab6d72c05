/*
 * Robolectric Compose tests of the favourites screen against the stub server. The first test seeds
 * two favourite voices, removes one, and uses the other as a synthesis reference. The second
 * favourites a system voice from the TTS screen's voice picker, then swaps the same composition
 * over to the favourites list to find it there. Both tests wait on server state as well as on
 * nodes, because the requests complete asynchronously.
 */
package com.dratezo.tts.ui.favorites

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import com.dratezo.tts.ui.tts.TTSScreen
import com.dratezo.tts.ui.tts.TtsVoiceTarget
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.speechArea

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FavoritesScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val server = StubBackend.server

    @Test fun listsRemovesAndUsesFavorites() {
        val user = server.createUser("fav@example.com", "fav", "pw123456")
        // A linked set keeps this order; the later check that only Jenny remains shows that the
        // first 取消收藏 button is Xiaoxiao's.
        server.speechArea.favorites[user.id] = linkedSetOf("zh-CN-XiaoxiaoNeural", "en-US-JennyNeural")
        // Signs in by giving the API client a token the stub server issued for this user.
        ApiClient.setToken(server.issueToken(user))
        var used = ""
        rule.setContent { FavoritesScreen(onUseAsRef = { used = it }) }
        // Jenny's voice id appearing, matched by substring, means the list has loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("en-US-JennyNeural", substring = true).fetchSemanticsNodes().isNotEmpty() }

        rule.onAllNodesWithContentDescription("取消收藏").onFirst().performClick()
        // The removal must reach the server, leaving exactly Jenny in the user's set.
        rule.waitUntil(10_000) { server.speechArea.favorites[user.id] == setOf("en-US-JennyNeural") }

        // Waits until the removed row has left, so a single 合成 button remains and it is Jenny's.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("合成").fetchSemanticsNodes().size == 1 }
        rule.onAllNodesWithContentDescription("合成").onFirst().performClick()
        assertEquals("en-US-JennyNeural", used)
        // Using a favourite both calls onUseAsRef and stores the voice id in TtsVoiceTarget.
        assertEquals("en-US-JennyNeural", TtsVoiceTarget.voiceId)
    }

    @Test fun systemVoiceFavouritedInTheVoiceCentreIsListed() {
        val user = server.createUser("favtts@example.com", "favtts", "pw123456").also { signIn(it) }
        var listing by mutableStateOf(false)
        // One composition switches screens on the listing flag, so the favourites list is opened
        // in the same session after the TTS screen has saved a favourite.
        rule.setContent { if (listing) FavoritesScreen() else TTSScreen() }
        // The TTS screen is ready once 晓晓 shows; the wait here is twice as long as the others.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("晓晓", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("选择音色").performClick()
        // Waits until the picker has nodes whose parent carries 云希, that is, the children of that
        // voice's row.
        rule.waitUntil(20_000) { rule.onAllNodes(hasParent(hasText("云希"))).fetchSemanticsNodes().isNotEmpty() }
        // The row's last button is its heart, after the preview.
        rule.onAllNodes(hasClickAction() and hasParent(hasText("云希"))).onLast().performClick()
        // Tapping the heart must leave exactly the 云希 voice id in the user's favourites on the
        // server.
        rule.waitUntil(10_000) { server.speechArea.favorites[user.id] == setOf("zh-CN-YunxiNeural") }

        listing = true
        // The list shows the raw voice id, which is why it is matched as a substring.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("zh-CN-YunxiNeural", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
