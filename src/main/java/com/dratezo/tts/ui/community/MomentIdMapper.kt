package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

/** List key for moment rows. */
internal object MomentIdMapper : (Moment) -> Any {
    override fun invoke(
        moment: Moment
    ): Any {
        // Ids must be unique in the list, because duplicate keys make the lazy list throw.
        return moment.id
    }
}
