/*
 * Sets the status and navigation bar colors from the current route: transparent on the home route,
 * and one fixed dark color on every other route.
 */
package com.dratezo.tts

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * 根据当前路由更新系统状态栏和导航栏颜色
 */
fun updateSystemBarColors(currentRoute: String?, activity: MainActivity) {
    // A null route, such as before any destination is shown, takes the dark branch.
    if (currentRoute == "home") {
        // 首页透明系统栏
        activity.window.statusBarColor = Color.Transparent.toArgb()
        activity.window.navigationBarColor = Color.Transparent.toArgb()
    } else {
        // 其他页面深色系统栏
        activity.window.statusBarColor = Color(0xFF0B1424).toArgb()
        activity.window.navigationBarColor = Color(0xFF0B1424).toArgb()
    }
}
