/*
 * Launches the full app as a signed-in user who has already seen the splash, with
 * ComposerPrefillTarget.content set beforehand. It then waits for the composer's publish button
 * and for the prefilled topic text. This checks that a value written before going home opens the
 * feed's composer already filled in.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.MainActivity
import com.dratezo.tts.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** "community" jobs write their target and go home (TopicRoute, UserProfileRoute): the feed reads it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class CommunityHomeTargetTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun topicPrefillWrittenBeforeGoingHomeOpensTheComposer() {
        val server = StubBackend.server
        val app: Context = ApplicationProvider.getApplicationContext()
        val u = server.createUser("home${server.nextId()}@t.cn", "home${server.nextId()}", "secret1", phone = "13900000000")
        // Both preferences are written with commit(), which is synchronous, before the activity
        // starts, so MainActivity skips the splash and starts with the issued token.
        app.getSharedPreferences("dratezo_splash", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit()
        app.getSharedPreferences("dratezo_auth", Context.MODE_PRIVATE).edit().putString("token", server.issueToken(u)).commit()
        ComposerPrefillTarget.content = "#旅行#"
        ActivityScenario.launch(MainActivity::class.java)
        // The first wait allows 30 s because the whole app starts cold here.
        rule.waitUntil(30_000) { rule.onAllNodes(hasText("发表 · 得积分")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("#旅行#", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
