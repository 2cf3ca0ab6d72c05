/*
 * Bottom navigation bar with five fixed tabs. A tab is highlighted when its route equals the
 * current back-stack destination's route. Home and the other tabs navigate with different
 * NavOptions builders.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.dratezo.tts.ui.theme.Brand

/** 底部导航栏：首页 / 广场 / 合成 / 复刻 / 盲盒 */
@Composable
fun DratezoBottomBar(navController: NavHostController) {
    // List order is display order, left to right.
    val items = listOf(BottomNavItem.Home, BottomNavItem.Square, BottomNavItem.TTS, BottomNavItem.Clone, BottomNavItem.Bottle)
    // Observing the back-stack entry as state recomposes the bar after every navigation, including
    // back presses, so the highlight follows the visible screen.
    val entry by navController.currentBackStackEntryAsState()
    // While there is no entry, or the destination is not one of the five tabs, no tab is selected.
    val current = entry?.destination?.route
    // The selected tab's icon uses the background colour on an amber indicator, and its label is
    // amber.
    NavigationBar(containerColor = Brand.NightDeep) {
        items.forEach { item ->
            NavigationBarItem(
                selected = current == item.route,
                onClick = {
                    // 首页只复用栈顶；其它页签先回到首页再进入，避免页签堆叠。
                    if (item == BottomNavItem.Home) navController.navigate(item.route, BottomBarSingleTop)
                    else navController.navigate(item.route, BottomBarHomeOptions)
                },
                icon = { Icon(item.icon, contentDescription = item.label) },
                label = { Text(item.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Brand.NightDeep, selectedTextColor = Brand.Amber, indicatorColor = Brand.Amber,
                    unselectedIconColor = Brand.Fog, unselectedTextColor = Brand.Fog,
                ),
            )
        }
    }
}
