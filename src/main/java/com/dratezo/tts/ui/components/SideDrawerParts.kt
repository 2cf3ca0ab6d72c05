/*
 * Building blocks for the side drawer: a top bar with an optional points pill and a menu button, a
 * rounded card of DrawerItem rows, and a footer with three actions. All colours come from Brand,
 * except the white badge text and the theme's onBackground and outline colours used for row labels
 * and subtitles. Each footer action runs its own callback first and then onClose, so picking an
 * action also closes the drawer.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Brand

/** 顶部右侧：积分 + 打开抽屉的菜单按钮 */
@Composable
fun SideDrawerTopBar(points: Int, showPoints: Boolean, onOpen: () -> Unit) {
    // statusBarsPadding pushes the row below the system status bar.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With showPoints false, only the menu button remains, and Arrangement.End still keeps it
        // at the right.
        if (showPoints) {
            // A 999 dp corner radius is larger than the pill's height, so both ends are fully
            // round.
            Surface(shape = RoundedCornerShape(999.dp), color = Brand.NightCard) {
                Text("积分 $points", color = Brand.Amber, fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
            }
        }
        IconButton(onClick = onOpen) {
            Icon(Icons.Filled.Menu, contentDescription = "菜单", tint = Brand.Cream)
        }
    }
}

/** 一组抽屉菜单项（圆角卡片） */
@Composable
fun SideDrawerMenuGroup(items: List<DrawerItem>) {
    // All items share one card; the caller groups items by making one call per card.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        shape = RoundedCornerShape(16.dp),
        color = Brand.NightCard,
    ) {
        Column {
            // clickable comes before padding in the modifier chain, so the padded area around the
            // icon and text is part of the tap target.
            items.forEach { item ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = item.onClick)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description because the label next to it already
                    // names the row.
                    Icon(item.icon, contentDescription = null, tint = item.tint, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text all leftover width, which pushes any badge to the
                    // right edge.
                    Column(Modifier.weight(1f)) {
                        Text(item.label, color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp)
                        // A blank subtitle drops the second line, so the row stays one line tall.
                        if (item.subtitle.isNotBlank()) {
                            Text(item.subtitle, color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
                        }
                    }
                    // The badge appears only for positive counts; 0 or a negative value shows
                    // nothing.
                    if (item.badge > 0) {
                        Box(
                            Modifier.background(Brand.Danger, CircleShape).padding(horizontal = 6.dp, vertical = 1.dp),
                        ) {
                            // Counts above 99 are capped in the display: 150 shows "99+" while 99
                            // shows "99".
                            Text(if (item.badge > 99) "99+" else "${item.badge}", color = Color.White, fontSize = 10.sp)
                        }
                    }
                }
            }
        }
    }
}

/** 抽屉底部：设置 / 关于 / 退出登录 */
@Composable
fun SideDrawerFooter(onSettings: () -> Unit, onAbout: () -> Unit, onLogout: () -> Unit, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // The action's callback runs before onClose.
        FooterAction(Icons.Filled.Settings, "设置") { onSettings(); onClose() }
        FooterAction(Icons.Filled.Info, "关于") { onAbout(); onClose() }
        FooterAction(Icons.AutoMirrored.Filled.Logout, "退出登录") { onLogout(); onClose() }
    }
}

/**
 * An icon stacked over a label; the whole column, including its 8 dp padding, is the tap target.
 */
@Composable
private fun FooterAction(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, tint = Brand.Fog, modifier = Modifier.size(20.dp))
        Text(label, color = Brand.Fog, fontSize = 12.sp)
    }
}
