/*
 * Binds a moment to a detail callback so it can serve as a no-argument handler.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

private class OpenDetail(private val onDetail: (Moment) -> Unit, private val m: Moment) : () -> Unit {
    override fun invoke() {
        onDetail(m)
    }
}
