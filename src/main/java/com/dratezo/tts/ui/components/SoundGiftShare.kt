/*
 * Uploads synthesized audio to get a gift link, then opens a share chooser with that link appended
 * to a fixed message. Any non-success result or blank link shows a failure toast and stops before
 * sharing.
 */
package com.dratezo.tts.ui.components

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 声音礼物：把已合成的朗读音频上传后端，拿到分享链接，
 * 唤起分享面板发出去；拿不到链接时提示失败。
 */
object SoundGiftShare {
    suspend fun share(ctx: Context, audioBase64: String) {
        val msg = "我用「合音语音」做了一段声音礼物送给你，点开就能听："
        val r = AppServices.audioGiftRepo.createGift(audioBase64)
        // Any result other than Success becomes null here, so it takes the blank-link failure path
        // below.
        val link = (r as? ApiResult.Success)?.data
        if (link.isNullOrBlank()) {
            Toast.makeText(ctx, "生成声音礼物失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        // Only the chooser launch is switched to the main dispatcher; the failure toast runs on
        // the caller's dispatcher.
        withContext(Dispatchers.Main) {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, msg + link)
            }
            ctx.startActivity(Intent.createChooser(send, "分享到微信"))
        }
    }
}
