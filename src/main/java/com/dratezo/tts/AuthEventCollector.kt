/*
 * Reacts to each AuthEvent by changing navigation, showing toasts or refreshing the shared Compose
 * state objects that the activity passes in, so any UI reading them recomposes. Token expiry and
 * forced logout clear the stored token and reset navigation to the login screen. Task completion
 * shows a toast only when the user is away from that task's screen. Points updates and returns to
 * the foreground reload the profile through getMe. Any failure there is swallowed, so the previous
 * values stay in place.
 */
package com.dratezo.tts

import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.util.AuthEvent
import com.dratezo.tts.util.TokenManager
import kotlinx.coroutines.flow.FlowCollector

/** AuthEvent Flow 收集器 — 从 MainActivity.onCreate 分发 */
internal class AuthEventCollector(
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val userPoints: MutableIntState,
    private val userName: MutableState<String>,
    private val userEmail: MutableState<String>,
    private val userAccountId: MutableState<String>,
    private val userAvatar: MutableState<String>,
    private val userIsAdmin: MutableState<Boolean>,
    private val isLoggedIn: MutableState<Boolean>,
    private val lastMeFetch: MutableState<Long>,
    private val userIsVip: MutableState<Boolean>,
) : FlowCollector<AuthEvent> {
    override suspend fun emit(event: AuthEvent) {
        when (event) {
            is AuthEvent.TokenExpired -> {
                val route = navController.currentBackStackEntry?.destination?.route
                // On the login, register and forgot-password screens, repeated expiry events do
                // nothing. A null route is not in the list, so those events still clear the token
                // and navigate.
                if (route !in listOf("login", "register", "forgot_password")) {
                    TokenManager.clearToken(activity)
                    // Popping up to 0 inclusively clears the back stack before login is shown, so
                    // Back cannot return to a signed-in screen.
                    navController.navigate("login") { popUpTo(0) { inclusive = true } }
                    Toast.makeText(activity, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show()
                }
            }
            is AuthEvent.ForceLogout -> {
                // Unlike TokenExpired, this runs on every screen and shows no toast.
                TokenManager.clearToken(activity)
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
            is AuthEvent.TaskCompleted -> {
                // Both clone-related labels map to "clone". Unknown labels give null.
                val taskRoute = when (event.label) {
                    "语音合成" -> "tts"
                    "克隆合成" -> "clone"
                    "朗读听书" -> "reading"
                    "语音转文字" -> "stt"
                    "声音注册" -> "clone"
                    else -> null
                }
                val currentRoute = navController.currentBackStackEntry?.destination?.route
                // A label of "语音合成" while on "tts" shows no toast. A null taskRoute shows the
                // toast unless the current route is also null.
                if (currentRoute != taskRoute) {
                    Toast.makeText(activity, "「${event.label}」已完成", Toast.LENGTH_SHORT).show()
                }
            }
            is AuthEvent.PointsUpdated -> {
                userPoints.intValue = event.points
                // "用户" acts as the not-yet-loaded name, so getMe runs only then. This path leaves
                // points as the event's value and does not touch isVip or the cache.
                if (userName.value == "用户") {
                    try {
                        val result = AppServices.authRepo.getMe()
                        if (result is ApiResult.Success) {
                            userName.value = result.data.username
                            userEmail.value = result.data.email
                            userAccountId.value = result.data.accountId
                            userAvatar.value = result.data.avatarUrl
                            userIsAdmin.value = result.data.isAdmin
                        }
                    } catch (e: Exception) {}
                }
            }
            is AuthEvent.AppForeground -> {
                if (isLoggedIn.value) {
                    val now = System.currentTimeMillis()
                    val userNameStale = userName.value == "用户"
                    // With the last fetch at 10000 and now at 12500, the gap is 2500, which is not
                    // over 3000, so there is no fetch unless the name is still "用户".
                    val tooOld = now - lastMeFetch.value > 3000L
                    if (userNameStale || tooOld) {
                        // The timestamp is set before the call, so a failed or throwing fetch
                        // still restarts the throttle window.
                        lastMeFetch.value = now
                        try {
                            val result = AppServices.authRepo.getMe()
                            if (result is ApiResult.Success) {
                                // This path also caches the response and updates points and isVip.
                                UserInfoCache.set(result.data)
                                userName.value = result.data.username
                                userEmail.value = result.data.email
                                userPoints.intValue = result.data.points
                                userAccountId.value = result.data.accountId
                                userAvatar.value = result.data.avatarUrl
                                userIsVip.value = result.data.isVip
                                userIsAdmin.value = result.data.isAdmin
                            }
                        } catch (e: Exception) {}
                    }
                }
            }
        }
    }
}
