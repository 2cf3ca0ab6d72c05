/*
 * Sets up the process-wide application: it keeps a static reference to itself, then initializes
 * sharing and makes the one-time install report.
 */
package com.dratezo.tts

import android.app.Application
import android.content.Context
import com.dratezo.tts.util.InstallReporter
import com.dratezo.tts.util.WechatShare

class DratezoApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // This runs before any read of instance, because reading instance throws until app is
        // assigned.
        app = this
        val context: Context = this
        WechatShare.init(context)
        InstallReporter.reportOnce(context)
    }

    companion object {
        private lateinit var app: DratezoApp
        val instance: DratezoApp get() = app
    }
}
