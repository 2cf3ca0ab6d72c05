/*
 * Hands a payment URL to whatever app the system resolves for it, and shows a short toast instead
 * when the URL is blank or the launch throws.
 */
package com.dratezo.tts.ui.vip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * 支付宝唤起器
 * - 用 ACTION_VIEW 打开 payUrl，由系统选择处理该链接的入口
 * - 失败（未安装支付宝等）统一降级到 Toast 提示用户去网页版支付
 */
object AlipayLauncher {

    fun open(ctx: Context, payUrl: String) {
        if (payUrl.isBlank()) {
            Toast.makeText(ctx, "支付链接无效，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).apply {
                // NEW_TASK is needed when the Context is not an Activity, such as the application
                // context, or startActivity would throw.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        } catch (e: Exception) {
            // 最终兜底：提示用户去网页版
            Toast.makeText(ctx, "无法打开支付页面，请到网页版充值", Toast.LENGTH_SHORT).show()
        }
    }
}
