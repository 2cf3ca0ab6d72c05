package com.dratezo.tts.util

import android.util.Log

/** 崩溃上报：后端没有崩溃收集接口，这里写入系统日志。 */
object CrashReporter {
    fun report(throwable: Throwable) {
        Log.e("CrashReporter", "崩溃: ${throwable.message}", throwable)
    }
}
