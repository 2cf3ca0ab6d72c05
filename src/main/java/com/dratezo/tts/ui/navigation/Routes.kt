/*
 * Collects the route strings passed to navigate; navigation matches them character for character
 * against the graph's registered routes, so each value must be unique and equal the registered
 * route.
 */
package com.dratezo.tts.ui.navigation

/**
 * Several route classes pass literals like home and vip instead of these constants, so renaming a
 * value also means changing those literals.
 */
object Routes {
    const val HOME = "home"
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val FORGOT_PASSWORD = "forgot_password"
    const val TTS = "tts"
    const val STT = "stt"
    const val HISTORY = "history"
    const val FAVORITES = "favorites"
    const val CREATOR = "creator"
    const val PROFILE = "profile"
    const val VIP = "vip"
    const val FEEDBACK = "feedback"
    const val SETTINGS = "settings"
    const val INVITE = "invite"
    const val ADMIN = "admin"
    const val NOTIFICATIONS = "notifications"
    const val CLONE = "clone"
    const val READING = "reading"
    const val SQUARE = "square"
    const val SHARE_MANAGE = "share_manage"

    const val MESSAGES = "messages"
    const val DM_CHAT = "dm_chat"
    const val COMMUNITY = "community"
    const val TOPIC = "topic"
    const val MOMENT_DETAIL = "moment_detail"
    const val USER_PROFILE = "user_profile"
    const val COMMENT_DETAIL = "comment_detail"
    const val BOTTLE = "bottle"
    const val SEARCH = "search"
    const val SHOP = "shop"
    const val MY_MOMENTS = "my_moments"
}
