/*
 * Hosts the whole Compose UI in a single activity and holds the signed-in user's profile as state
 * holders. These holders are created once and passed both to MainActivityContent and to
 * refreshUserProfile, so any write from either side recomposes the screen. onCreate sets up the
 * theme, derives the login state from a saved token and the splash state from preferences, then
 * composes the content and starts the network-toast and update-check coroutines. Notification
 * clicks, whether at launch or later through onNewIntent, are placed in NotificationClickStore for
 * the UI to consume. The lifecycle callbacks keep isForeground and lastInteraction current for
 * code outside the class to read.
 */
package com.dratezo.tts

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.dratezo.tts.data.cache.MessageUnreadStore
import com.dratezo.tts.data.cache.NotificationClickStore
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.feed.FeedCoverStore
import com.dratezo.tts.ui.community.fullAudioUrl
import com.dratezo.tts.ui.navigation.RandomFeedCache
import com.dratezo.tts.ui.splash.SplashScreen
import com.dratezo.tts.ui.theme.SnowNightTheme
import com.dratezo.tts.ui.theme.ThemeState
import com.dratezo.tts.util.AuthEvent
import com.dratezo.tts.util.AuthEventBus
import com.dratezo.tts.util.NotificationHelper
import com.dratezo.tts.util.TokenManager
import com.dratezo.tts.util.UpdateChecker
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * These are Compose state holders, so writes made by the helpers that receive them recompose
     * the content. userPoints is internal so code outside the class can read it; every other
     * holder here is private.
     */
    internal val userPoints = mutableIntStateOf(0)
    private val userName = mutableStateOf("用户")
    private val userEmail = mutableStateOf("")
    private val userAccountId = mutableStateOf("")
    private val userAvatar = mutableStateOf("")
    private val userIsAdmin = mutableStateOf(false)
    private val isLoggedIn = mutableStateOf(false)
    private val lastMeFetch = mutableStateOf(0L)
    private val userIsVip = mutableStateOf(false)
    private val showContact = mutableStateOf(false)
    private val showAboutDialog = mutableStateOf(false)
    /**
     * Starts false and is only decided in onCreate from the stored splash flag.
     */
    private val showSplash = mutableStateOf(false)
    private val updateInfo = mutableStateOf<UpdateChecker.VersionInfo?>(null)

    /** 当前路由；变化时同步系统栏颜色 */
    var currentRoute: String? = null
        set(value) {
            // The value is stored first, then the system bar colors are updated. This happens on
            // every assignment, even when the same route is assigned again.
            field = value
            updateSystemBarColors(value, this)
        }

    /**
     * Becomes true in onResume and false in onPause; the private setter leaves only those
     * callbacks able to change it.
     */
    var isForeground = false
        private set
    /**
     * Holds the construction time at first, then is refreshed on every touch or key event through
     * onUserInteraction.
     */
    var lastInteraction = System.currentTimeMillis()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme state is initialized before setContent, so it is ready for the first composition.
        ThemeState.init(this)
        // Only whether a token is saved decides the starting login state; the token's contents are
        // not checked here.
        isLoggedIn.value = TokenManager.loadToken(this) != null
        // The splash shows until the boolean "seen" in the dratezo_splash preferences is true.
        // SplashDismissAction receives showSplash so it can hide the overlay.
        showSplash.value = !getSharedPreferences("dratezo_splash", MODE_PRIVATE).getBoolean("seen", false)
        // The launch intent goes through the same path as onNewIntent, so a cold start from a
        // notification is routed like a click on a running app.
        onNotificationIntent(intent)

        setContent {
            // Collected inside composition, so each change in the unread count recomposes the
            // content it is passed to.
            val unread = MessageUnreadStore.unread.collectAsState()
            SnowNightTheme { CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) { Box {
                // 登录状态变化时刷新资料，并（重新）开始管理员心跳。随组合启动：先于 JWT 恢复（其 3 秒规则），
                // 而请求的 401（TokenExpired）到达时鉴权事件收集器已订阅。
                LaunchedEffect(isLoggedIn.value) {
                    refreshUserProfile(isLoggedIn, userName, userEmail, userPoints, userAccountId, userAvatar, userIsVip, lastMeFetch, userIsAdmin)
                    reportAdminActivity(this@MainActivity, isLoggedIn)
                }
                MainActivityContent(
                    this@MainActivity, userPoints, userName, userEmail, userAccountId, userAvatar,
                    userIsAdmin, isLoggedIn, lastMeFetch, userIsVip, showContact, showAboutDialog,
                    unread, lifecycleScope, updateInfo,
                )()
                // It is drawn last inside the Box, so the splash sits above the main content while
                // shown.
                if (showSplash.value) SplashScreen(onDismiss = SplashDismissAction(this@MainActivity, showSplash))
            } } }
        }

        // Both coroutines run in lifecycleScope and are cancelled with the activity.
        // checkForUpdate fills updateInfo, which the content already holds.
        lifecycleScope.launch { showNetworkToasts(this@MainActivity) }
        lifecycleScope.launch { checkForUpdate(updateInfo) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onNotificationIntent(intent)
    }

    /** 通知点击：把跳转目标交给 NotificationClickStore，由界面消费 */
    private fun onNotificationIntent(intent: Intent?) {
        // An intent with no target leaves the store untouched, so an earlier pending target is not
        // cleared.
        NotificationHelper.targetOf(intent)?.let { NotificationClickStore.set(it) }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
        // Sent on every resume, including the first one right after onCreate.
        AuthEventBus.send(AuthEvent.AppForeground)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        lastInteraction = System.currentTimeMillis()
    }

    /** 随机取一条带封面的动态作为背景（动态列表缓存在 RandomFeedCache） */
    suspend fun fetchRandomFeedBackground() {
        // A cached list is reused as is. Only a Success result is cached, so after an error or an
        // early return the next call requests again.
        val moments = RandomFeedCache.moments ?: when (val r = AppServices.communityRepo.listMoments(1, 20, "new", "", "")) {
            is ApiResult.Success -> r.data.first.also { RandomFeedCache.moments = it }
            else -> return
        }
        // Each moment gives its first image if that is not blank, otherwise its cover if that is
        // not blank, otherwise nothing. For example, images ["", "b"] with cover "c" gives "c",
        // because only the first image is tried.
        val cover = moments.mapNotNull { m ->
            m.images?.firstOrNull()?.takeIf { it.isNotBlank() } ?: m.cover?.takeIf { it.isNotBlank() }
        }.randomOrNull() ?: return
        FeedCoverStore.set(fullAudioUrl(cover))
    }

    suspend fun logout() = performLogout(this)
}
