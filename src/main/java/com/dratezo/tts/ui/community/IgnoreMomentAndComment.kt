/*
 * Supplies a no-op callback taking a moment and a comment, ignoring both.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

private object IgnoreMomentAndComment : (Moment, com.dratezo.tts.data.model.MomentComment) -> Unit {
    override fun invoke(_m: Moment, _c: com.dratezo.tts.data.model.MomentComment) {}
}
