package com.dratezo.tts.util

import android.content.Context
import com.dratezo.tts.data.api.ApiClient

/** 登录 token 的本地保存；每次变化都同步到 ApiClient。 */
object TokenManager {
    private const val PREFS = "dratezo_auth"
    private const val KEY_TOKEN = "token"

    fun saveToken(context: Context, token: String) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply()
        ApiClient.setToken(token)
    }

    fun getToken(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    /** 启动时恢复已保存的 token */
    fun loadToken(context: Context): String? {
        val token = getToken(context)
        ApiClient.setToken(token)
        return token
    }

    fun clearToken(context: Context) {
        prefs(context).edit().remove(KEY_TOKEN).apply()
        ApiClient.setToken(null)
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
