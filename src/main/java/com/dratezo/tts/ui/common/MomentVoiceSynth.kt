/*
 * Forwards a Moment synthesis request to the host's registered onRequest handler, if any.
 */
package com.dratezo.tts.ui.common

import com.dratezo.tts.data.model.Moment

/**
 * 请求为卡片（Moment）合成语音：由宿主注册 onRequest，调用方只需 request(m)；未注册时忽略。
 * ui/common 不反向依赖宿主。
 */
object MomentVoiceSynth {
    var onRequest: ((Moment) -> Unit)? = null
    fun request(m: Moment) {
        onRequest?.invoke(m)
    }
}
