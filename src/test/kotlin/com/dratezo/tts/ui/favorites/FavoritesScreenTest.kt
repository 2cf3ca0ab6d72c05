package com.dratezo.tts.ui.favorites

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.StubBackend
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
        server.speechArea.favorites[user.id] = linkedSetOf("zh-CN-XiaoxiaoNeural", "en-US-JennyNeural")
        ApiClient.setToken(server.issueToken(user))
        var used = ""
        rule.setContent { FavoritesScreen(onUseAsRef = { used = it }) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("en-US-JennyNeural", substring = true).fetchSemanticsNodes().isNotEmpty() }

        rule.onAllNodesWithContentDescription("取消收藏").onFirst().performClick()
        rule.waitUntil(10_000) { server.speechArea.favorites[user.id] == setOf("en-US-JennyNeural") }

        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("合成").fetchSemanticsNodes().size == 1 }
        rule.onAllNodesWithContentDescription("合成").onFirst().performClick()
        assertEquals("en-US-JennyNeural", used)
        assertEquals("en-US-JennyNeural", TtsVoiceTarget.voiceId)
    }
}
