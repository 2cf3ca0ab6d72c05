package com.dratezo.tts.util

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dratezo.tts.MainActivity
import com.dratezo.tts.R
import com.dratezo.tts.data.cache.PendingNotification

/** 系统通知：消息频道 + 点击打开 MainActivity 并带上跳转目标。 */
object NotificationHelper {
    private const val CHANNEL_ID = "dratezo_messages"
    private const val EXTRA_TYPE = "notif_target_type"
    private const val EXTRA_TARGET_ID = "notif_target_id"
    private const val EXTRA_MOMENT_ID = "notif_moment_id"
    private const val EXTRA_CONTENT = "notif_content"

    fun hasPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    private fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(NotificationManager::class.java)
            nm?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun post(
        context: Context,
        id: Int,
        title: String,
        body: String,
        targetType: String,
        targetId: Int,
        momentId: Int = 0,
        fullContent: String = "",
    ) {
        if (!hasPermission(context)) return
        ensureChannel(context)
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_TYPE, targetType)
            putExtra(EXTRA_TARGET_ID, targetId)
            putExtra(EXTRA_MOMENT_ID, momentId)
            putExtra(EXTRA_CONTENT, fullContent)
        }
        val pi = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    /** 从通知点击的 Intent 取出跳转目标；不是通知点击时返回 null */
    fun targetOf(intent: Intent?): PendingNotification? {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) return null
        return PendingNotification(
            type = intent.getStringExtra(EXTRA_TYPE) ?: "",
            targetId = intent.getIntExtra(EXTRA_TARGET_ID, 0),
            momentId = intent.getIntExtra(EXTRA_MOMENT_ID, 0),
            content = intent.getStringExtra(EXTRA_CONTENT) ?: "",
        )
    }
}
