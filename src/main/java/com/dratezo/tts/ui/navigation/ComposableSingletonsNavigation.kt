/*
 * Holds one lambda per destination, each shaped as a navigation route's content block, with an
 * AnimatedContentScope receiver and a NavBackStackEntry parameter. Every lambda ignores the back
 * stack entry, so route arguments never reach the screens. Each one calls its screen composable
 * with no parameters. Because they are fields of an object, the lambdas are built once, on first
 * access.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dratezo.tts.ui.admin.AdminScreen
import com.dratezo.tts.ui.feedback.FeedbackScreen
import com.dratezo.tts.ui.history.HistoryScreen
import com.dratezo.tts.ui.invite.InviteScreen
import com.dratezo.tts.ui.profile.NotificationsScreen
import com.dratezo.tts.ui.reading.ReadingEntryScreen
import com.dratezo.tts.ui.settings.SettingsScreen
import com.dratezo.tts.ui.stt.STTScreen

// Shared destination contents for the navigation graph's composable routes.
object `ComposableSingletons$NavigationKt` {
    /**
     * These fields are internal vars, so code in the module can swap a screen, and later reads of
     * the field see the replacement.
     */
    internal var sttScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { STTScreen() }

    internal var feedbackScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { FeedbackScreen() }

    internal var historyScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { HistoryScreen() }

    internal var readingEntryScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ReadingEntryScreen() }

    internal var adminScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { AdminScreen() }

    internal var notificationsScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { NotificationsScreen() }

    internal var settingsScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { SettingsScreen() }

    internal var inviteScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { InviteScreen() }
}
