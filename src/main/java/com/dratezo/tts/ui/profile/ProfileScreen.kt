/*
 * Shows the signed-in user's profile page: it fetches the current user once through
 * authRepo.getMe, keeps it in local state, and hands it to UserCard and to three menu builders
 * whose ProfileMenuSection results are drawn by ProfileMenuSectionCard. The same user state is
 * refreshed again after an avatar change and patched in place after a daily check-in, so the card
 * and menus recompose from one value. Flags held in the screen open the about and check-in
 * dialogs, and the logout button starts the repository logout and preference wipe in a coroutine
 * before handing control to the caller.
 */
package com.dratezo.tts.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.checkin.CheckinDialog
import com.dratezo.tts.ui.components.AboutDialog
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.theme.Spacing
import com.dratezo.tts.ui.theme.ThemeState
import com.dratezo.tts.ui.theme.purpleDark
import com.dratezo.tts.ui.theme.purpleLight
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * Menu entries call these callbacks directly, and several default to no-ops, so a caller that
 * omits one gets an entry that does nothing when tapped.
 */
@Composable
fun ProfileScreen(
    onLogout: () -> Unit,
    onNavigateToFavorites: () -> Unit,
    onMyMoments: () -> Unit = {},
    onNotifications: () -> Unit,
    onAdmin: () -> Unit,
    onSettings: () -> Unit = {},
    onInvite: () -> Unit = {},
    onVipSubscription: () -> Unit = {},
    onPointsShop: () -> Unit = {},
    // 键盘引导、我的广场在本页没有入口
    onKeyboardSetup: () -> Unit = {},
    onMySquare: () -> Unit = {},
) {
    val authRepo = AppServices.authRepo
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Stays null until getMe succeeds, so the card shows its fallback name, the VIP label is plain
    // and the admin entry is hidden.
    var user by remember { mutableStateOf<UserInfo?>(null) }
    var errorMsg by remember { mutableStateOf("") }
    var showAbout by remember { mutableStateOf(false) }
    var showCheckin by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on later
    // recompositions. Any ApiResult other than Success or Error is ignored and leaves user null.
    LaunchedEffect(Unit) {
        when (val result = authRepo.getMe()) {
            is ApiResult.Success -> user = result.data
            is ApiResult.Error -> errorMsg = result.message
            else -> {}
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader("我的", "管理账户、积分与偏好设置")

        // weight(1f) gives the scrolling column only the height left over, which keeps the logout
        // button pinned at the bottom instead of scrolling away.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // After an avatar change the whole user is fetched again. A failed reload is ignored,
            // so the previous user and avatar stay on screen.
            UserCard(user = user, onAvatarUpdated = {
                scope.launch {
                    when (val r = authRepo.getMe()) {
                        is ApiResult.Success -> user = r.data
                        else -> {}
                    }
                }
            })
            // Only the initial load writes errorMsg, so a failed avatar reload never shows text
            // here.
            if (errorMsg.isNotEmpty()) {
                Text(errorMsg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(Spacing.lg))
            ProfileMenuSectionCard(contentSections(onNavigateToFavorites, onMyMoments))
            Spacer(Modifier.height(Spacing.xl))
            // The trailing lambda is the check-in entry's action; it only raises the flag, and the
            // dialog itself is drawn at the end of the screen.
            ProfileMenuSectionCard(accountSections(user, onNotifications, onSettings, onVipSubscription, onPointsShop, onInvite) { showCheckin = true })
            Spacer(Modifier.height(Spacing.xl))
            // Passing user lets the system section add the admin entry once a user with isAdmin
            // set has loaded.
            ProfileMenuSectionCard(systemSections(user, onAdmin) { showAbout = true })
            Spacer(Modifier.height(Spacing.xl))
        }

        // onLogout() runs as soon as the button is tapped. It does not wait for the launched
        // block, so authRepo.logout and the prefs wipe finish later; NonCancellable lets them
        // finish after this screen's scope is cancelled.
        OutlinedButton(
            onClick = {
                scope.launch(NonCancellable) {
                    authRepo.logout(context)
                    // This clears every key in the "dratezo_login" file, not just the token. apply()
                    // writes to disk in the background.
                    val prefs = context.getSharedPreferences("dratezo_login", Context.MODE_PRIVATE)
                    prefs.edit().clear().apply()
                }
                onLogout()
            },
            modifier = Modifier.fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .height(48.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        ) {
            Text("退出登录")
        }
    }

    // The dialogs sit outside the Column, so they overlay the whole page rather than taking space
    // in the scroll.
    if (showAbout) AboutDialog(onDismiss = { showAbout = false })
    // The dialog reports the new points total, which replaces the old one through copy. For
    // example, 120 points becoming 130 shows "积分: 130" with no refetch. If user is still null it
    // stays null.
    if (showCheckin) CheckinDialog(onDismiss = { showCheckin = false }, onCheckedIn = { points -> user = user?.copy(points = points) })
}

/**
 * Stateless: it only renders the user it is given and forwards the avatar callback to
 * ProfileAvatar.
 */
@Composable
private fun UserCard(user: UserInfo?, onAvatarUpdated: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant) {
        Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            ProfileAvatar(user, onUpdated = onAvatarUpdated)
            Spacer(Modifier.width(16.dp))
            Column {
                // A null user shows the fallback name, so the card keeps its layout before loading
                // finishes.
                Text(
                    user?.username ?: "未登录",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // A null email still renders an empty Text, so the row height does not jump when
                // data arrives.
                Text(user?.email ?: "", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(4.dp))
                Surface(shape = MaterialTheme.shapes.small, color = purpleDark) {
                    // Points default to 0 when user is null, so the badge never shows the text
                    // "null".
                    Text("积分: ${user?.points ?: 0}", modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp), color = purpleLight, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * Builds a fixed two-entry section, and the callbacks are passed straight through.
 */
private fun contentSections(
    onFav: () -> Unit,
    onMoments: () -> Unit,
) = ProfileMenuSection(
    title = "内容",
    entries = listOf(
        ProfileMenuEntry("我的收藏", Icons.Default.Star, onFav),
        ProfileMenuEntry("我的动态 / 我赞过的", Icons.Default.Person, onMoments),
    ),
)

/**
 * Rebuilt on each recomposition, so the VIP label updates as soon as user changes. Its last entry,
 * check-in, is the only one here that opens a dialog instead of navigating.
 */
private fun accountSections(
    user: UserInfo?,
    onNotif: () -> Unit,
    onSettings: () -> Unit,
    onVip: () -> Unit,
    onShop: () -> Unit,
    onInvite: () -> Unit,
    onCheckin: () -> Unit,
) = ProfileMenuSection(
    title = "账户",
    entries = listOf(
        ProfileMenuEntry("消息通知", Icons.Default.Notifications, onNotif),
        ProfileMenuEntry("账户设置", Icons.Default.Settings, onSettings),
        ProfileMenuEntry(
            if (user?.isVip == true) "会员中心 · VIP" else "会员中心",
            Icons.Default.WorkspacePremium,
            onVip,
        ),
        ProfileMenuEntry("积分商城", Icons.Default.ShoppingBag, onShop),
        ProfileMenuEntry("邀请有礼", Icons.Default.CardGiftcard, onInvite),
        ProfileMenuEntry("每日签到", Icons.Default.EventAvailable, onCheckin),
    ),
)

/**
 * Entry order is theme, about, then admin. A null user or a non-admin user yields two entries, and
 * only isAdmin == true yields three.
 */
private fun systemSections(
    user: UserInfo?,
    onAdmin: () -> Unit,
    onAbout: () -> Unit,
): ProfileMenuSection {
    val sections = mutableListOf<ProfileMenuEntry>()
    // The label reads ThemeState.isDark when the section is built, and tapping calls
    // ThemeState.toggle rather than any screen callback.
    sections.add(
        ProfileMenuEntry(
            if (ThemeState.isDark.value) "切换浅色模式" else "切换深色模式",
            Icons.Default.Palette,
        ) { ThemeState.toggle() },
    )
    sections.add(ProfileMenuEntry("关于软件", Icons.Default.Info, onAbout))
    if (user?.isAdmin == true) {
        sections.add(ProfileMenuEntry("管理面板", Icons.Default.AdminPanelSettings, onAdmin))
    }
    return ProfileMenuSection("系统", sections)
}
