/*
 * Holds the theme choice as Compose state and persists it in SharedPreferences. init must run
 * first, because until then prefs is null and save writes nothing, though the setters still change
 * state. setDark records a manual choice and stops following the system, while setFollowSystem can
 * switch back.
 */
package com.dratezo.tts.ui.theme

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.runtime.mutableStateOf

object ThemeState {
    private const val PREFS = "dratezo_theme"
    private const val KEY_DARK = "is_dark"
    private const val KEY_FOLLOW = "follow_system"
    private var prefs: SharedPreferences? = null

    val isDark = mutableStateOf(false)
    val followSystem = mutableStateOf(true)

    fun init(context: Context) {
        // Only the first call loads saved values, so later calls keep the current state.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        followSystem.value = prefs?.getBoolean(KEY_FOLLOW, true) ?: true
        isDark.value = prefs?.getBoolean(KEY_DARK, false) ?: false
    }

    fun setDark(dark: Boolean) {
        isDark.value = dark
        // Any explicit choice turns off system following, and both flags are saved together.
        followSystem.value = false
        save()
    }

    fun setFollowSystem(v: Boolean) {
        followSystem.value = v
        if (v) isDark.value = false  // 跟随系统时 isDark 由系统决定
        save()
    }

    /** 在 深色 → 浅色 → 深色 之间切换（暂停跟随系统） */
    fun toggle() = setDark(!(if (followSystem.value) systemDark() else isDark.value))

    /**
     * Reads the device-wide configuration, so it needs no Context and works before init.
     */
    private fun systemDark(): Boolean =
        (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    private fun save() {
        prefs?.edit()
            ?.putBoolean(KEY_DARK, isDark.value)
            ?.putBoolean(KEY_FOLLOW, followSystem.value)
            ?.apply()
    }
}
