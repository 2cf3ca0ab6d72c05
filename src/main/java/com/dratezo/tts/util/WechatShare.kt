/*
 * Shares a web-page link with a title and description to a WeChat chat or to Moments. init creates
 * the API object, registers it and keeps it in api. share reuses that object, or creates one
 * without registering it if init never ran, then returns sendReq's result.
 */
package com.dratezo.tts.util

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** 微信分享（微信 OpenSDK）：把落地页链接分享给好友或朋友圈。 */
object WechatShare {
    // 微信开放平台为本应用登记的 AppID（源码中没有，这里按包名登记）。
    private const val APP_ID = "com.dratezo.tts"
    private var api: IWXAPI? = null

    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also { it.registerApp(APP_ID) }
    }

    /**
     * Returns false until api has been created by init or by a share.
     */
    fun isInstalled(): Boolean = api?.isWXAppInstalled == true

    fun shareToSession(ctx: Context, url: String, title: String, desc: String): Boolean =
        share(ctx, url, title, desc, SendMessageToWX.Req.WXSceneSession)

    fun shareToTimeline(ctx: Context, url: String, title: String, desc: String): Boolean =
        share(ctx, url, title, desc, SendMessageToWX.Req.WXSceneTimeline)

    private fun share(ctx: Context, url: String, title: String, desc: String, scene: Int): Boolean {
        val wx = api ?: WXAPIFactory.createWXAPI(ctx.applicationContext, APP_ID, true).also { api = it }
        val msg = WXMediaMessage(WXWebpageObject(url)).apply {
            this.title = title
            description = desc
        }
        val req = SendMessageToWX.Req().apply {
            // The current time in milliseconds makes each request's transaction string distinct.
            transaction = "webpage" + System.currentTimeMillis()
            message = msg
            this.scene = scene
        }
        return wx.sendReq(req)
    }
}
