/*
 * Defines a closed set of five bottom-navigation destinations, each a singleton carrying its route
 * string, icon and label. Because the class is sealed, a `when` over it can be exhaustive without
 * an else branch.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * isCenter defaults to false, so only entries that pass true are flagged.
 */
sealed class BottomNavItem(
    val route: String,
    val icon: ImageVector,
    val label: String,
    val isCenter: Boolean = false
) {
    object Home : BottomNavItem("home", Icons.Default.Home, "首页")
    object Square : BottomNavItem("square", Icons.Default.Storefront, "广场")
    /**
     * The only entry that passes isCenter as true.
     */
    object TTS : BottomNavItem("tts", Icons.Default.AutoAwesome, "合成", true)
    object Clone : BottomNavItem("clone", Icons.Default.Mic, "复刻")
    object Bottle : BottomNavItem("bottle", Icons.Default.Casino, "盲盒")
}
