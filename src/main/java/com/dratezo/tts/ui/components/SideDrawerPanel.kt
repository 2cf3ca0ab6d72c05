/*
 * Builds the app's side drawer as one scrollable column inside SnowNightTheme: a user header, a
 * fixed primary menu group, a secondary group whose contents depend on the admin and theme flags,
 * and a footer. Each menu item wraps its feature callback so the callback runs first and onClose
 * runs right after, letting one tap both act and dismiss the drawer. Both menu lists are plain
 * values rebuilt on every recomposition, so new unread, isDark or isAdmin arguments show up as
 * soon as the caller recomposes.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.SnowNightTheme
import com.dratezo.tts.ui.theme.amberGold
import com.dratezo.tts.ui.theme.brandBlue
import com.dratezo.tts.ui.theme.brandBlueLight

/**
 * 侧边抽屉菜单：用户头部、主区菜单、次区菜单和底部操作栏。
 * 每个菜单项执行对应回调后都会调用 [onClose] 关闭抽屉。
 */
@Composable
fun SideDrawerPanel(
    username: String,
    email: String,
    accountId: String = "",
    avatarUrl: String = "",
    isDark: Boolean = false,
    isVip: Boolean = false,
    isAdmin: Boolean = false,
    unread: Int = 0,
    onOpenProfile: () -> Unit,
    onMyMoments: () -> Unit,
    onNotifications: () -> Unit,
    onFavorites: () -> Unit,
    onHistory: () -> Unit,
    onSettings: () -> Unit,
    onVip: () -> Unit,
    onShop: () -> Unit,
    onShare: () -> Unit,
    onCreator: () -> Unit,
    onInvite: () -> Unit,
    onAdmin: () -> Unit,
    onFeedback: () -> Unit = {},
    onContact: () -> Unit = {},
    onToggleTheme: () -> Unit,
    onAbout: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit
) {
    SnowNightTheme {
        // Modifier order matters here: background comes before verticalScroll so the night color
        // fills the visible area, while padding comes after it and so belongs to the scrolled
        // content, meaning the 48 dp top gap scrolls away with the menu rather than staying fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Brand.night)
                .verticalScroll(rememberScrollState())
                .padding(top = 48.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ─── 用户头部 ─
            SideDrawerUserHeader(
                username = username,
                avatarUrl = avatarUrl,
                isVip = isVip,
                onOpenProfile = onOpenProfile,
                onVip = onVip
            )

            Spacer(Modifier.height(18.dp))

            // ─── 主区卡片 ───
            val primary = listOf(
                DrawerItem(Icons.Filled.Notifications, "我的消息", brandBlue, badge = unread) { onNotifications(); onClose() },
                DrawerItem(Icons.Filled.Star,          "我的收藏", Color(0xFFC9A227)) { onFavorites(); onClose() },
                DrawerItem(Icons.Filled.Person,        "我的动态", Color(0xFF7C5CF6)) { onMyMoments(); onClose() },
                DrawerItem(Icons.Filled.History,       "合成历史", Color(0xFF64748B)) { onHistory(); onClose() },
                DrawerItem(Icons.Filled.Share,         "我的分享", Color(0xFF10B981)) { onShare(); onClose() },
                DrawerItem(Icons.Filled.Star,          "创作者中心", Color(0xFFB8860B)) { onCreator(); onClose() },
                DrawerItem(Icons.Filled.WorkspacePremium, "会员中心", amberGold) { onVip(); onClose() },
                DrawerItem(Icons.Filled.ShoppingBag,   "积分商城", Color(0xFFF59E0B)) { onShop(); onClose() },
                DrawerItem(Icons.Filled.CardGiftcard,  "邀请有礼", amberGold) { onInvite(); onClose() },
                DrawerItem(Icons.Filled.SupportAgent,  "意见反馈", Color(0xFF64748B)) { onFeedback(); onClose() },
                DrawerItem(Icons.Filled.HeadsetMic,    "添加客服微信", Color(0xFF07C160)) { onContact(); onClose() },
            )
            // The primary group always holds these eleven items in this order, and only the
            // messages item carries a badge, fed from unread, which defaults to 0. Because
            // onFeedback and onContact default to empty lambdas, tapping those items when no
            // handler is supplied still closes the drawer.
            SideDrawerMenuGroup(primary)

            Spacer(Modifier.height(12.dp))

            // ─── 次区：其它操作 ─────────────────
            val secondary = buildList {
                // The admin entry is added only when isAdmin is true, so this group has three
                // items for admins and two otherwise, with the admin entry on top.
                if (isAdmin) add(DrawerItem(Icons.Filled.AdminPanelSettings, "管理面板", brandBlueLight) { onAdmin(); onClose() })
                // Icon and label name the theme the tap switches to: with isDark true the item
                // offers light mode with the LightMode icon, and with isDark false it offers dark
                // mode with the DarkMode icon.
                add(DrawerItem(if (isDark) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                    if (isDark) "浅色模式" else "深色模式", Color(0xFF64748B)) { onToggleTheme(); onClose() })
                add(DrawerItem(Icons.Filled.Info, "关于软件", Color(0xFF64748B)) { onAbout(); onClose() })
            }
            SideDrawerMenuGroup(secondary)

            Spacer(Modifier.height(24.dp))

            // The footer receives onClose and the raw callbacks rather than wrapped ones, so
            // whether its buttons also close the drawer is decided inside SideDrawerFooter.
            // onAbout reaches the user from both the About item above and this footer.
            SideDrawerFooter(
                onSettings = onSettings,
                onAbout = onAbout,
                onLogout = onLogout,
                onClose = onClose
            )
        }
    }
}
