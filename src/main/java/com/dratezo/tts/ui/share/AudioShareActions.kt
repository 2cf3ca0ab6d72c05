/*
 * Shares a base64 audio clip over WeChat, as a link through the system chooser, or as a file
 * through TtsAudioShare. The WeChat and link paths first call shortUrl, which asks the audio gift
 * repository for a landing-page URL. On failure they show a toast and return early instead of
 * throwing, and toWechat also returns false.
 */
package com.dratezo.tts.ui.share

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.tts.TtsAudioShare
import com.dratezo.tts.util.WechatShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 把"个性化音频 (base64 MP3) → 各分享渠道"的逻辑集中起来。
 *
 * 微信与链接渠道需要落地页 URL:AudioGiftRepo.createGift(base64) → shortUrl。
 * 失败时统一 toast 提示,不抛异常。
 */
object AudioShareActions {

    /** 微信:分享给会话或朋友圈。失败返回 false。 */
    suspend fun toWechat(
        ctx: Context,
        base64: String,
        timeline: Boolean,
    ): Boolean {
        if (!WechatShare.isInstalled()) {
            toast(ctx, "未安装微信"); return false
        }
        // A null from shortUrl ends the share here, before WeChat is called.
        val url = shortUrl(ctx, base64) ?: run {
            toast(ctx, "生成落地页失败"); return false
        }
        val ok = if (timeline) {
            WechatShare.shareToTimeline(ctx, url,
                title = "我用合音语音做了一段声音",
                desc  = "点开就能听这段声音")
        } else {
            WechatShare.shareToSession(ctx, url,
                title = "我用合音语音做了一段声音",
                desc  = "点开就能听这段声音")
        }
        if (!ok) toast(ctx, "唤起微信失败")
        return ok
    }

    /** 文件:交给 TtsAudioShare 分享。 */
    fun shareFile(ctx: Context, base64: String, format: String = "mp3") {
        TtsAudioShare.share(ctx, base64, format)
    }

    /** 链接:拉 shortUrl,走系统分享面板(SEND text/plain)。 */
    suspend fun shareLink(ctx: Context, base64: String) {
        val url = shortUrl(ctx, base64) ?: run {
            toast(ctx, "生成落地页失败"); return
        }
        // The chooser is started on the main dispatcher, because a suspend caller may be running
        // on another thread.
        withContext(Dispatchers.Main) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "我用「合音语音」做了一段声音，点开就能听：$url")
            }
            ctx.startActivity(Intent.createChooser(intent, "分享到"))
        }
    }

    suspend fun shortUrl(ctx: Context, base64: String): String? {
        val repo = AppServices.audioGiftRepo
        // A result that is not Success becomes null, and so does a Success whose data is null,
        // empty or only whitespace.
        return when (val res = repo.createGift(base64)) {
            is ApiResult.Success -> res.data?.takeIf { it.isNotBlank() }
            else -> null
        }
    }

    private fun toast(ctx: Context, msg: String) {
        // Posting to the main looper lets toast be called from any thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
