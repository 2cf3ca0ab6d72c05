/*
 * A stateless singleton that lets MomentVoiceSynth.request be passed as a (Moment) -> Unit
 * callback, forwarding each moment unchanged.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.ui.common.MomentVoiceSynth

/** 触发该条动态的语音合成请求。 */
internal object RequestVoiceSynth : (Moment) -> Unit {
    override fun invoke(it: Moment) {
        MomentVoiceSynth.request(it)
    }
}
