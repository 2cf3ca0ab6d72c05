/*
 * Builds the app's root Compose screen around one nav controller, which is shared by auth-event
 * collection, notification routing, the global synth host, the bottom bar, the nav host and every
 * side-drawer action. User profile fields and dialog flags are state holders passed in from
 * outside, so this class both reads and writes state held elsewhere. On cold start the JWT-derived
 * profile fills those holders and the activity is asked for a random background. The background is
 * a blurred feed cover when FeedCoverStore holds a non-blank URL, otherwise a bundled image. The
 * transparent Scaffold, then the drawer and the dialogs, stack over it in declaration order.
 */
package com.dratezo.tts

import android.view.ViewTreeObserver
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.dratezo.tts.data.cache.NotificationClickStore
import com.dratezo.tts.ui.common.GlobalMomentSynthHost
import com.dratezo.tts.ui.common.MessageNotifierHost
import com.dratezo.tts.ui.community.feed.FeedCoverStore
import com.dratezo.tts.ui.components.AboutDialog
import com.dratezo.tts.ui.components.ContactSheet
import com.dratezo.tts.ui.components.SideDrawer
import com.dratezo.tts.ui.components.UpdateDialog
import com.dratezo.tts.ui.theme.isDarkTheme
import com.dratezo.tts.util.UpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** 主界面内容：导航、背景、脚手架、侧边抽屉与各类对话框。 */
internal class MainActivityContent(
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
    private val showContact: MutableState<Boolean>,
    private val showAboutDialog: MutableState<Boolean>,
    private val unreadCount: State<Int>,
    private val scope: CoroutineScope,
    private val updateInfo: MutableState<UpdateChecker.VersionInfo?>,
) {
    /**
     * As an operator, an instance is called like a composable function. Each recomposition
     * rebuilds the tree from the constructor's state holders.
     */
    @Composable
    operator fun invoke() {
        // Remembered so the same controller survives recomposition. Every navigation callback
        // below is built from it.
        val navController = rememberNavController()

        // 登录状态跟随 ApiClient 的 token；鉴权事件（过期、强制下线等）在这里收集。
        DisposableEffect(Unit, LoginEffect(isLoggedIn))
        // Keyed on the controller, so collection restarts only if a different controller instance
        // appears. The collector gets every user state holder along with the controller.
        LaunchedEffect(navController) {
            collectAuthEvents(navController, activity, userPoints, userName, userEmail, userAccountId, userAvatar, userIsAdmin, isLoggedIn, lastMeFetch, userIsVip)
        }

        MessageNotifierHost()

        // 通知点击路由：监听 NotificationClickStore，跳到对应目标页。
        val pendingNav = NotificationClickStore.target.collectAsState()
        // Keyed on the pending target, so a new value cancels any wait still in progress and runs
        // again. Re-emitting an equal value does not re-run the effect.
        LaunchedEffect(pendingNav.value) {
            // 冷启动时等导航图就绪（NavHost 在 Scaffold 的子组合里，晚于本效果）。
            navController.currentBackStackEntryFlow.first()
            // The target value is not passed in here; it only serves as the effect key.
            activity.handlePendingNotification(navController)
        }

        GlobalMomentSynthHost(
            navController = navController,
        )

        // 冷启动时用已保存的 JWT 恢复用户信息。
        LaunchedEffect(Unit) {
            // When meFromJwt returns null, every holder keeps its current value and isLoggedIn is
            // left untouched.
            val saved = TtsApi.meFromJwt() ?: return@LaunchedEffect
            // A null name falls back to the email, so the drawer still has a username to show.
            userName.value = saved.name ?: saved.email
            userEmail.value = saved.email
            userAvatar.value = saved.avatarUrl
            userIsAdmin.value = saved.isAdmin
            userAccountId.value = saved.accountId
            userPoints.intValue = saved.points
            // Records the current time in lastMeFetch alongside the restored fields.
            lastMeFetch.value = System.currentTimeMillis()
            isLoggedIn.value = true
            userIsVip.value = saved.isVip
        }

        // 启动时拉取一次随机背景。
        LaunchedEffect(Unit) {
            activity.fetchRandomFeedBackground()
        }

        val backStackEntry by navController.currentBackStackEntryAsState()
        // Null until the graph has a back-stack entry; null is not in either route list, so the
        // bar and the drawer both stay hidden then.
        val route = backStackEntry?.destination?.route
        // 记录当前路由。
        LaunchedEffect(route) {
            // Copied to the activity on every route change, including changes to null.
            activity.currentRoute = route
        }
        // Written from the view-tree listener below, outside composition; reading it in
        // showBottomBar triggers recomposition.
        val keyboardVisible = remember { mutableStateOf(false) }
        // 跟踪软键盘是否弹出。
        DisposableEffect(Unit) {
            val root = activity.window.decorView
            // Global layout fires on every layout pass, so IME show and hide are caught as the
            // window relayouts.
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                // If root insets are unavailable, the result is null and the comparison with true
                // treats the keyboard as hidden.
                keyboardVisible.value = ViewCompat.getRootWindowInsets(root)
                    ?.isVisible(WindowInsetsCompat.Type.ime()) == true
            }
            root.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Removing on dispose stops the listener from writing into state that has left
            // composition.
            onDispose { root.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        }

        // 仅在主页签且软键盘未弹出时显示底部栏。
        val showBottomBar = route in listOf("home", "community", "tts", "clone", "square", "feedback") &&
            !keyboardVisible.value

        // Unlike showBottomBar, this ignores the keyboard. For example, on "tts" with the keyboard
        // up the bar hides but the drawer stays; on a route outside the list, both hide.
        val showSideDrawer by remember {
            // Reads the delegated backStackEntry state, so it is recomputed when the entry changes
            // despite remember having no keys.
            derivedStateOf {
                backStackEntry?.destination?.route in listOf("home", "community", "tts", "clone", "square", "feedback")
            }
        }

        Box(modifier = Modifier.fillMaxSize()) {
            // A new URL from the store recomposes this Box and can switch between the two
            // background branches.
            val cover by FeedCoverStore.url.collectAsState()
            // Both null and blank strings fall through to the bundled image.
            if (!cover.isNullOrBlank()) {
                // Crop fills the screen before the 24dp blur is applied, and the dark overlay
                // drawn next keeps foreground content readable over it.
                AsyncImage(
                    model = cover,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().blur(24.dp),
                    contentScale = ContentScale.Crop,
                )
                // 半透明黑色遮罩。
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))
            } else {
                Image(
                    painter = painterResource(id = R.drawable.home_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                Box(modifier = Modifier.fillMaxSize().background(Color(0x99101F33)))
            }
            // The transparent container lets the background above show through. innerPadding
            // carries the bottom bar's space into the nav content.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    DratezoBottomBarContent(showBottomBar, navController).invoke()
                },
                containerColor = Color.Transparent,
            ) { innerPadding ->
                MainNavContent(navController, isLoggedIn)(innerPadding)
            }

            // Drawn after the Scaffold inside the Box, so it sits above both the bar and the page.
            if (showSideDrawer) {
                // Points are hidden on "home" and "community" only. Each callback object is
                // rebuilt on every recomposition from the shared controller or flag.
                SideDrawer(
                    username = userName.value,
                    email = userEmail.value,
                    points = userPoints.intValue,
                    accountId = userAccountId.value,
                    avatarUrl = userAvatar.value,
                    showPoints = route !in listOf("home", "community"),
                    isVip = userIsVip.value,
                    isAdmin = userIsAdmin.value,
                    unread = unreadCount.value,
                    onOpenProfile = OpenProfile(navController),
                    onMyMoments = OpenMyMoments(navController),
                    onNotifications = OpenMessages(navController),
                    onFavorites = OpenFavorites(navController),
                    onHistory = OpenHistory(navController),
                    onSettings = OpenSettings(navController),
                    onInvite = OpenInvite(navController),
                    onAdmin = NavigateToAdmin(navController),
                    onVip = NavigateToVip(navController),
                    onShop = NavigateToShop(navController),
                    onShare = NavigateToShareManage(navController),
                    onCreator = NavigateToCreator(navController),
                    onFeedback = NavigateToFeedback(navController),
                    onContact = ShowContactAction(showContact),
                    onToggleTheme = ToggleThemeAction,
                    onAbout = ShowAboutAction(showAboutDialog),
                    onLogout = LogoutAction(scope, navController, activity),
                    isDark = isDarkTheme(),
                )
            }

            // 有新版本时弹出更新对话框（updateInfo 为 null 时不显示）。
            updateInfo.value?.let { info ->
                UpdateDialog(info = info, onDismiss = DismissUpdateInfo(updateInfo))
            }

            // CloseAboutDialog receives the same flag that ShowAboutAction sets from the drawer,
            // so opening and closing go through one state.
            if (showAboutDialog.value) {
                AboutDialog(onDismiss = CloseAboutDialog(showAboutDialog))
            }

            // 联系方式底部弹窗。
            if (showContact.value) {
                // CloseContact and the drawer's ShowContactAction share showContact, so the sheet
                // shows exactly while that flag is true.
                ContactSheet(onDismiss = CloseContact(showContact))
            }
        }
    }
}
