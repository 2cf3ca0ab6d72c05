/*
 * Keeps a ReadingTtsServer and a reading session alive inside an Android foreground service, and
 * publishes whether the service is running through a process-wide StateFlow. Callers use the
 * companion's start and stop, and start can switch the session voice before the service begins.
 * onStartCommand moves to the foreground with a notification first, then replaces any earlier
 * server. It marks the service running and starts the session only after the server reports
 * success. Any failure is logged, written to a crash log file and reported, and the service stops
 * itself with START_NOT_STICKY.
 */
package com.dratezo.tts.service.reading

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dratezo.tts.util.CrashReporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 合音语音朗读前台服务。
 *
 * 启动一个本地 HTTP 服务，在端口 8123 上提供 TTS API。
 *
 * 前台服务通知显示当前音色信息，用户可随时停止服务。
 */
class ReadingForegroundService : Service() {

    companion object {
        private const val TAG = "ReadingFgService"
        const val CHANNEL_ID = "reading_tts_channel"
        const val NOTIFICATION_ID = 2024
        const val ACTION_STOP = "com.dratezo.tts.STOP_READING"

        /**
         * 前台服务运行状态。
         *
         * 使用 [StateFlow] 实现线程安全的订阅-发布模式，
         * UI 层可通过 [isRunningFlow] 订阅状态变化。
         *
         * 该值在 [onStartCommand] 中设为 true（服务成功启动），
         * 在 [onDestroy] 中设为 false（服务销毁）。
         */
        private val _isRunning = MutableStateFlow(false)
        /**
         * This is a read-only view of the flag, so observers can watch it but only this class can
         * set it.
         */
        private val isRunningFlow: StateFlow<Boolean> = _isRunning.asStateFlow()

        fun isRunningFlow(): StateFlow<Boolean> = isRunningFlow

        /**
         * 服务是否运行中。
         * 线程安全，可在任意线程安全地读取。
         */
        val isRunning: Boolean
            get() = _isRunning.value

        /** 启动前台服务；给出 [voiceId] 时先切换朗读音色 */
        fun start(ctx: Context, voiceId: String = "") {
            // An empty voiceId leaves the session voice unchanged. Otherwise the session is
            // updated before the intent is sent, so the notification built in onStartCommand reads
            // the new voice.
            if (voiceId.isNotEmpty()) ReadingSessionManager.updateConfig(voiceId = voiceId)
            // startForegroundService requires the service to call startForeground soon after it
            // starts, which is why onStartCommand does that before any other work.
            ContextCompat.startForegroundService(ctx, Intent(ctx, ReadingForegroundService::class.java))
        }

        /** 停止服务（onDestroy 中关闭 HTTP 服务并清除运行状态） */
        fun stop(ctx: Context) {
            // This goes through stopService, not ACTION_STOP, so onDestroy performs all teardown.
            ctx.stopService(Intent(ctx, ReadingForegroundService::class.java))
        }

        /**
         * 写入启动崩溃日志，写入成功后上报到崩溃收集服务器。
         *
         * 日志追加写入应用内部存储 files/reading_crash.log。
         *
         * @param context  应用 Context，用于获取内部存储目录
         * @param throwable 导致崩溃的异常对象，含完整堆栈信息
         */
        fun writeCrashLog(context: Context, throwable: Throwable) {
            try {
                val sw = java.io.StringWriter()
                throwable.printStackTrace(java.io.PrintWriter(sw))
                val entry = buildString {
                    // Each entry gets a timestamp in the default locale, is appended after earlier
                    // entries and ends with a "---" separator.
                    append("[${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())}] ")
                    append("${throwable.javaClass.name}: ${throwable.message}\n")
                    append(sw.toString())
                    append("\n---\n")
                }
                // 写入内部存储
                val logFile = java.io.File(context.filesDir, "reading_crash.log")
                logFile.appendText(entry)
                Log.e(TAG, "崩溃日志已写入: ${logFile.absolutePath}", throwable)

                // 上报到崩溃收集服务器
                try {
                    // Reporting happens only after the file append succeeds; if the append throws,
                    // the outer catch skips reporting.
                    CrashReporter.report(throwable)
                } catch (_: Exception) { /* 上报失败不中断主流程 */ }
            } catch (e: Exception) {
                // This logs the original throwable, not the exception raised while writing.
                Log.e(TAG, "写入崩溃日志失败", throwable)
            }
        }
    }

    /**
     * The field is null until the first successful onStartCommand, and each later start command
     * replaces it.
     */
    private var server: ReadingTtsServer? = null

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before startForeground posts a notification on CHANNEL_ID.
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // 处理停止请求
            if (intent?.action == ACTION_STOP) {
                // The notification's stop action sends this intent, and the method returns before
                // startForeground or any server work.
                stopSelf()
                return START_NOT_STICKY
            }

            // 启动前台服务（Android 14+ 需要指定前台服务类型为 mediaPlayback）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    NOTIFICATION_ID,
                    buildNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                startForeground(NOTIFICATION_ID, buildNotification())
            }

            // 停止旧的 HTTP 服务后重新启动；启动失败时停止前台服务
            try { server?.cancelActiveSynthesis(); server?.stopServer() } catch (_: Throwable) {}
            server = ReadingTtsServer()
            val started = try {
                // An exception and a false result both end the service. The flag and the session
                // are left untouched in either case.
                server!!.startServer()
            } catch (e: Throwable) {
                Log.e(TAG, "启动 HTTP 服务失败: ${e.message}", e)
                writeCrashLog(this, e)
                stopSelf()
                return START_NOT_STICKY
            }
            if (!started) {
                Log.e(TAG, "HTTP 服务启动返回 false")
                stopSelf()
                return START_NOT_STICKY
            }

            // The flag is set only after the server has actually started.
            _isRunning.value = true
            // 启动朗读会话
            ReadingSessionManager.startSession()

            // With START_STICKY the system may recreate the service with a null intent; the safe
            // call on intent?.action treats that as a normal start.
            return START_STICKY
        } catch (e: Throwable) {
            Log.e(TAG, "onStartCommand 崩溃: ${e.message}", e)
            writeCrashLog(this, e)
            // The call to stopSelf is guarded so that the failure path itself cannot throw.
            try { stopSelf() } catch (_: Throwable) {}
            return START_NOT_STICKY
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The flag is cleared first, so observers see the stopped state before the session and
        // server are torn down.
        _isRunning.value = false
        // 结束朗读会话
        ReadingSessionManager.stopSession()
        // 取消正在进行的合成任务并停止 HTTP 服务
        if (server != null) { server?.cancelActiveSynthesis(); server?.stopServer() }
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "朗读服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "VOXIO 朗读服务运行状态"
            setShowBadge(false)
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    private fun buildNotification(): Notification {
        val launchIntent = try {
            // If there is no launcher intent, the activity class is looked up by name. If that
            // lookup fails, the catch falls back to an empty Intent.
            packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent(this, Class.forName("com.dratezo.tts.MainActivity"))
        } catch (_: Exception) {
            Intent() // 回退到空 Intent，PendingIntent 不会崩溃但点击无反应
        }
        // Request codes 0 and 1 keep the activity and stop PendingIntents distinct.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val stopIntent = Intent(this, ReadingForegroundService::class.java).apply {
            action = ACTION_STOP
        }
        val stopPendingIntent = PendingIntent.getService(
            this, 1, stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val config = ReadingSessionManager.config
        // The name falls back in order: voiceName, then voiceId, then "未选择". For example,
        // voiceName "" and voiceId "v1" show "v1".
        val voiceDisplayName = config.voiceName.ifEmpty { config.voiceId }.ifEmpty { "未选择" }

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("合音语音朗读")
            .setContentText("音色: $voiceDisplayName | 端口: 8123")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(pendingIntent)
            .addAction(
                android.R.drawable.ic_media_pause,
                "停止",
                stopPendingIntent
            )
            .build()
    }
}
