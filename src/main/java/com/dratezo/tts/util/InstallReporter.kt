package com.dratezo.tts.util

import android.content.Context
import android.provider.Settings
import com.dratezo.tts.BuildConfig
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 首次启动上报安装信息，成功后不再上报。 */
object InstallReporter {
    private const val PREFS = "dratezo_install"
    private const val KEY_REPORTED = "reported"

    fun reportOnce(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_REPORTED, false)) return
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (AppServices.installRepo.report(deviceId, "android", BuildConfig.VERSION_NAME) is ApiResult.Success) {
                    prefs.edit().putBoolean(KEY_REPORTED, true).apply()
                }
            } catch (_: Exception) {}
        }
    }
}
