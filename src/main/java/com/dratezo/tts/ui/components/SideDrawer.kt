/*
 * Shows a top bar and a drawer that slides in from the right over the screen in a popup. A local
 * open flag is copied into a transition state by a launched effect. The popup stays composed while
 * the flag is set or the transition is still moving, so the exit slide can finish before the popup
 * is removed. The scrim tap, the popup's dismiss request and the panel's close callback all clear
 * the flag. Everything else is passed straight through to the top bar or to SideDrawerPanel.
 */
package com.dratezo.tts.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup

/**
 * 侧栏抽屉（从屏幕右侧滑入）。
 * 面板宽度 68% 屏宽。
 */
@Composable
fun SideDrawer(
    username: String,
    email: String,
    points: Int,
    accountId: String = "",
    avatarUrl: String = "",
    showPoints: Boolean = true,
    isVip: Boolean = false,
    isAdmin: Boolean = false,
    unread: Int = 0,
    onOpenProfile: () -> Unit = {},
    onMyMoments: () -> Unit = {},
    onNotifications: () -> Unit,
    onFavorites: () -> Unit,
    onHistory: () -> Unit,
    onSettings: () -> Unit = {},
    onInvite: () -> Unit = {},
    onAdmin: () -> Unit = {},
    onVip: () -> Unit = {},
    onShop: () -> Unit = {},
    onShare: () -> Unit = {},
    onCreator: () -> Unit = {},
    onFeedback: () -> Unit = {},
    onContact: () -> Unit = {},
    onToggleTheme: () -> Unit = {},
    onAbout: () -> Unit = {},
    onLogout: () -> Unit = {},
    isDark: Boolean = false,
) {
    // This flag is the requested state. It is held with remember, so it starts closed again
    // whenever this composable re-enters the composition.
    var open by remember { mutableStateOf(false) }
    val screenMetrics = LocalConfiguration.current
    // Converting to Float keeps the fraction when the width is scaled. For example, 360 dp times
    // 0.68 gives 244.8 dp.
    val screenWidth = screenMetrics.screenWidthDp.toFloat()

    // The top bar only sets the flag. The animation starts later, through the effect below.
    SideDrawerTopBar(points, showPoints) { open = true }

    val panelState = remember { MutableTransitionState(false) }
    // Setting targetState starts the slide in the matching direction. currentState only changes
    // when that animation settles.
    LaunchedEffect(open) { panelState.targetState = open }

    // On close, open is false but currentState stays true and isIdle stays false until the exit
    // spring settles. Only then is the condition false and the popup dropped. On open, the open
    // flag alone keeps the popup composed before the animation starts.
    if (open || panelState.currentState || !panelState.isIdle) {
        // The Popup is removed once the panel has slid out. The scrim, the panel and its state all go with it.
        Popup(onDismissRequest = { open = false }) {
            // The scrim is declared first so the panel draws above it and receives its own taps.
            // The scrim has no animation of its own.
            Box(Modifier.fillMaxSize()) {
                // 背景遮罩：半透明黑色，点击关闭抽屉
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f))
                        .clickable { open = false },
                )

                // The offset lambda returns the full panel width, so the panel enters and leaves
                // from just past the right edge. A damping ratio below 1 lets the spring overshoot
                // slightly.
                AnimatedVisibility(
                    visibleState = panelState,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    enter = slideInHorizontally(
                        animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
                    ) { it },
                    exit = slideOutHorizontally(
                        animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
                    ) { it },
                ) {
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .width((screenWidth * 0.68f).dp), // 面板宽度为屏宽的 68%
                    ) {
                        // The points and showPoints values go only to the top bar, not to this
                        // panel.
                        SideDrawerPanel(
                            username = username,
                            email = email,
                            accountId = accountId,
                            avatarUrl = avatarUrl,
                            isDark = isDark,
                            isVip = isVip,
                            isAdmin = isAdmin,
                            unread = unread,
                            onOpenProfile = onOpenProfile,
                            onMyMoments = onMyMoments,
                            onNotifications = onNotifications,
                            onFavorites = onFavorites,
                            onHistory = onHistory,
                            onSettings = onSettings,
                            onVip = onVip,
                            onShop = onShop,
                            onShare = onShare,
                            onCreator = onCreator,
                            onInvite = onInvite,
                            onAdmin = onAdmin,
                            onFeedback = onFeedback,
                            onContact = onContact,
                            onToggleTheme = onToggleTheme,
                            onAbout = onAbout,
                            onLogout = onLogout,
                            onClose = { open = false },
                        )
                    }
                }
            }
        }
    }
}
