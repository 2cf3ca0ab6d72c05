/*
 * Supplies a no-op (Moment) -> Unit callback that accepts a moment and does nothing.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

private object IgnoreMoment : (Moment) -> Unit {
    override fun invoke(_m: Moment) {}
}
