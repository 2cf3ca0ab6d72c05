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
import com.dratezo.tts.util.UpdateChecker
import kotlinx.coroutines.CoroutineScope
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
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val navController = rememberNavController()

        MessageNotifierHost()

        // 通知点击路由：监听 NotificationClickStore，跳到对应目标页。
        val pendingNav = NotificationClickStore.target.collectAsState()
        LaunchedEffect(pendingNav.value) {
            // The current store value is read here rather than the key, and clear() runs even for
            // a blank target, so a blank value is consumed without navigating.
            val t = NotificationClickStore.target.value ?: return@LaunchedEffect
            if (t.isNotBlank()) navController.navigate(t) {
                launchSingleTop = true
            }
            NotificationClickStore.clear()
        }

        GlobalMomentSynthHost(
            navController = navController,
        )

        // 冷启动时用已保存的 JWT 恢复用户信息。
        LaunchedEffect(Unit) {
            // A null result means no saved session, and every user field keeps its current value.
            val saved = TtsApi.meFromJwt() ?: return@LaunchedEffect
            // A null name falls back to the email.
            userName.value = saved.name ?: saved.email
            userEmail.value = saved.email
            userAvatar.value = saved.avatarUrl
            userIsAdmin.value = saved.isAdmin
            userAccountId.value = saved.accountId
            userPoints.intValue = saved.points
            // Wall-clock milliseconds of this restore.
            lastMeFetch.value = System.currentTimeMillis()
            // isLoggedIn is set after the profile fields, so observers reacting to login already
            // see them.
            isLoggedIn.value = true
            userIsVip.value = saved.isVip
        }

        // 启动时拉取一次随机背景。
        LaunchedEffect(Unit) {
            activity.fetchRandomFeedBackground()
        }

        val backStackEntry by navController.currentBackStackEntryAsState()
        val route = backStackEntry?.destination?.route
        // 记录当前路由。
        LaunchedEffect(route) {
            // This is null until the nav graph has a current destination.
            activity.currentRoute = route
        }
        val keyboardVisible = remember { mutableStateOf(false) }
        // 跟踪软键盘是否弹出。
        DisposableEffect(Unit) {
            // The listener fires on every global layout of the decor view. It re-reads IME
            // visibility from the root insets and treats missing insets as hidden.
            val root = activity.window.decorView
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                keyboardVisible.value = ViewCompat.getRootWindowInsets(root)
                    ?.isVisible(WindowInsetsCompat.Type.ime()) == true
            }
            root.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Removing the listener on dispose keeps the view tree from holding this composition
            // and the activity.
            onDispose { root.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        }

        // 仅在主页签且软键盘未弹出时显示底部栏。
        val showBottomBar = route in listOf("home", "community", "tts", "clone", "square", "feedback") &&
            !keyboardVisible.value

        // This reads backStackEntry through its State delegate, so the derived value tracks
        // navigation without remember keys. It changes only when membership in the tab list flips.
        val showSideDrawer by remember {
            derivedStateOf {
                backStackEntry?.destination?.route in listOf("home", "community", "tts", "clone", "square", "feedback")
            }
        }

        // Later children draw on top: the background, then the Scaffold, then the drawer, then the
        // dialogs.
        Box(modifier = Modifier.fillMaxSize()) {
            val cover by FeedCoverStore.url.collectAsState()
            if (!cover.isNullOrBlank()) {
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
                // Alpha 0x99 is 153/255, about 60% opacity, which is darker than the 35% black
                // used over a cover image.
                Box(modifier = Modifier.fillMaxSize().background(Color(0x99101F33)))
            }
            // With a transparent container, the blurred or default background shows through the
            // content.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    MainBottomBar(
                        showBottomBar = showBottomBar,
                        navController = navController,
                    )
                },
                containerColor = Color.Transparent,
            ) { innerPadding ->
                MainScaffoldContent(
                    navController = navController,
                    userIsLoggedIn = isLoggedIn,
                    innerPadding = innerPadding,
                )
            }

            if (showSideDrawer) {
                SideDrawer(
                    userName = userName.value,
                    userEmail = userEmail.value,
                    userPoints = userPoints.intValue,
                    accountId = userAccountId.value,
                    userAvatarUrl = userAvatar.value,
                    showBackBar = route !in listOf("home", "community"),
                    userIsVip = userIsVip.value,
                    userIsAdmin = userIsAdmin.value,
                    unreadCount = unreadCount.value,
                    onAvatarTap = { navController.navigate("profile") },
                    onBack = {
                        if (!navController.popBackStack()) {
                            // popBackStack() returns false when nothing could be popped, so back
                            // falls through to home. popUpTo the start destination keeps it from
                            // stacking above what remains, and saveState keeps the popped entries'
                            // state.
                            navController.navigate("home") {
                                launchSingleTop = true
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                            }
                        }
                    },
                    onHome = { navController.navigate("home") { launchSingleTop = true } },
                    onRecharge = { navController.navigate("recharge") { launchSingleTop = true } },
                    onPromoteOrDowngrade = { navController.navigate("promote") { launchSingleTop = true } },
                    onLogin = { navController.navigate("account?mode=auth") { launchSingleTop = true } },
                    onMyPosts = { navController.navigate("myposts/1") { launchSingleTop = true } },
                    onFavorites = { navController.navigate("favorites") { launchSingleTop = true } },
                    onFocus = { navController.navigate("focus/1") { launchSingleTop = true } },
                    onFavoriteUsers = { navController.navigate("favorite_users") { launchSingleTop = true } },
                    onMessageCenter = { navController.navigate("messages") { launchSingleTop = true } },
                    onMyOrders = { navController.navigate("orders") { launchSingleTop = true } },
                    onAdminDashboard = { navController.navigate("admin") { launchSingleTop = true } },
                    onContact = { showContact.value = true },
                    onSwitchAppTheme = {
                        // 切换应用主题。
                        com.dratezo.tts.ui.theme.AppThemePref.toggle()
                    },
                    onAbout = { showAboutDialog.value = true },
                    onRefreshAppearance = {
                        // 背景刷新：清缓存，然后取新背景；随后回到首页。
                        scope.launch {
                            // The cache is cleared before the fetch inside the same coroutine, so
                            // the fetch always runs after the clear. The navigate call below runs
                            // at once and does not wait for either.
                            com.dratezo.tts.ui.navigation.RandomFeedCache.clear()
                            activity.fetchRandomFeedBackground()
                        }
                        navController.navigate("home") { launchSingleTop = true }
                    },
                )
            }

            // 有新版本时弹出更新对话框（updateInfo 为 null 时不显示）。
            updateInfo.value?.let { info ->
                UpdateDialog(info = info, onDismiss = { updateInfo.value = null })
            }

            if (showAboutDialog.value) {
                AboutDialog(onDismiss = { showAboutDialog.value = false })
            }

            // 联系方式底部弹窗。
            if (showContact.value) {
                ContactSheet(onDismiss = { showContact.value = false })
            }
        }
    }
}
