/*
 * Subscribes the activity's login-related state holders to the app-wide auth event stream, handing
 * all of them to one AuthEventCollector that reacts to each event.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.dratezo.tts.util.AuthEventBus

/**
 * The Nothing return type means this never returns normally; it ends only when the calling
 * coroutine is cancelled or collection throws.
 */
suspend fun collectAuthEvents(
    navController: NavHostController,
    activity: MainActivity,
    userPoints: MutableIntState,
    userName: MutableState<String>,
    userEmail: MutableState<String>,
    userAccountId: MutableState<String>,
    userAvatar: MutableState<String>,
    userIsAdmin: MutableState<Boolean>,
    isLoggedIn: MutableState<Boolean>,
    lastMeFetch: MutableState<Long>,
    userIsVip: MutableState<Boolean>
): Nothing = AuthEventBus.events.collect(
    AuthEventCollector(navController, activity, userPoints, userName, userEmail, userAccountId, userAvatar, userIsAdmin, isLoggedIn, lastMeFetch, userIsVip)
)
