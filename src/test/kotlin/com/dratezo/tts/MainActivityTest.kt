package com.dratezo.tts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.testing.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The start: MainActivity against the stub server, as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = StubBackend.server
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** Saved session (or none) and a seen splash, then the launcher start. */
    private fun start(loggedIn: Boolean): ActivityScenario<MainActivity> {
        app.getSharedPreferences("dratezo_splash", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit()
        app.getSharedPreferences("dratezo_auth", Context.MODE_PRIVATE).edit()
            .apply { if (loggedIn) putString("token", server.issueToken(server.admin)) else clear() }.commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startsAtHomeWithSavedSession() {
        start(loggedIn = true).onActivity { dump(it, "start") }
        waitForText("你好，admin")
        rule.onNodeWithText("AI 语音合成").assertExists()
    }

    /** Prints the screen's text and saves target/screenshots/<name>.png (README's start command). */
    private fun dump(activity: MainActivity, name: String) {
        rule.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("[$name] " + texts.joinToString(" | "))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.draw(canvas)
        File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
