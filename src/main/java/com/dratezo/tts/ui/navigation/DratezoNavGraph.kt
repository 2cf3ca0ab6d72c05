/*
 * Registers every destination of the app in one NavHost and picks the start destination from
 * isLoggedIn. Content is wired in three ways: route wrapper objects built with navController and
 * invoked with the AnimatedContentScope and back-stack entry; route objects passed straight in as
 * the content lambda; and prebuilt lambdas from ComposableSingletons$NavigationKt for screens that
 * receive no navController here. One set of enter, exit and pop transitions applies to every
 * destination. Adding a screen means adding a route constant and one composable entry below.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

/**
 * 应用导航图：已登录从首页开始，否则从登录页开始。每个路由一个目的地。
 */
@Composable
fun DratezoNavGraph(navController: NavHostController, isLoggedIn: Boolean, modifier: Modifier = Modifier) {
    // No destination overrides the four transitions, so every screen animates the same way.
    NavHost(
        navController = navController,
        startDestination = if (isLoggedIn) Routes.HOME else Routes.LOGIN,
        modifier = modifier,
        enterTransition = EnterFadeSlideIn,
        exitTransition = ExitFadeOut,
        popEnterTransition = EnterFadeIn,
        popExitTransition = ExitFadeSlideOut,
    ) {
        // A fresh wrapper is created inside the content lambda on each composition of this
        // destination, with navController as its constructor argument.
        composable(Routes.HOME) { HomeRoute(navController).invoke(this, it) }
        // sign-in
        composable(Routes.LOGIN) { LoginDestination(navController)(this, it) }
        composable(Routes.REGISTER) { RegisterDestination(navController)(this, it) }
        composable(Routes.FORGOT_PASSWORD) { ForgotPasswordRoute(navController).invoke(this, it) }
        // speech
        composable(Routes.TTS) { TtsRoute(navController).Content(this, it) }
        // Destinations wired to singleton lambdas get no navController from this graph.
        composable(Routes.STT, content = `ComposableSingletons$NavigationKt`.sttScreen)
        composable(Routes.READING, content = `ComposableSingletons$NavigationKt`.readingEntryScreen)
        composable(Routes.HISTORY, content = `ComposableSingletons$NavigationKt`.historyScreen)
        composable(Routes.FAVORITES) { FavoritesRoute(navController).Content(this, it) }
        // clone
        composable(Routes.CLONE) { CloneRoute(navController).Content(this, it) }
        // square
        composable(Routes.SQUARE) { SquareRoute(navController).Content(this, it) }
        composable(Routes.SHARE_MANAGE) { ShareManageDestination(navController)(this, it) }
        // community
        composable(Routes.COMMUNITY) { CommunityRoute(navController).invoke(this, it) }
        // TopicRoute, MomentDetailRoute, CommentDetailRoute and UserProfileRoute are passed
        // directly as content, so each must be callable as a composable lambda of
        // AnimatedContentScope and NavBackStackEntry.
        composable(Routes.TOPIC, content = TopicRoute(navController))
        composable(Routes.MOMENT_DETAIL, content = MomentDetailRoute(navController))
        composable(Routes.COMMENT_DETAIL, content = CommentDetailRoute(navController))
        composable(Routes.SEARCH) { SearchDestination(navController)(this, it) }
        composable(Routes.MY_MOMENTS) { MyMomentsDestination(navController)(this, it) }
        // social
        composable(Routes.MESSAGES) { MessageCenterDestination(navController)(this, it) }
        composable(Routes.DM_CHAT) { DmChatDestination(navController)(this, it) }
        composable(Routes.USER_PROFILE, content = UserProfileRoute(navController))
        // account
        composable(Routes.PROFILE) { ProfileDestination(navController)(this, it) }
        // VIP, shop and creator follow the same wrapper pattern as profile, each built with
        // navController.
        composable(Routes.VIP) { VipDestination(navController)(this, it) }
        composable(Routes.SHOP) { ShopDestination(navController)(this, it) }
        composable(Routes.CREATOR) { CreatorDestination(navController)(this, it) }
        composable(Routes.FEEDBACK, content = `ComposableSingletons$NavigationKt`.feedbackScreen)
        composable(Routes.SETTINGS, content = `ComposableSingletons$NavigationKt`.settingsScreen)
        composable(Routes.INVITE, content = `ComposableSingletons$NavigationKt`.inviteScreen)
        composable(Routes.NOTIFICATIONS, content = `ComposableSingletons$NavigationKt`.notificationsScreen)
        // bottle
        composable(Routes.BOTTLE) { BottleDestination(navController)(this, it) }
        // admin
        composable(Routes.ADMIN, content = `ComposableSingletons$NavigationKt`.adminScreen)
    }
}
