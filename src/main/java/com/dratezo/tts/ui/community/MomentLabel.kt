package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

/** Content type for moment rows. */
internal object MomentLabel : (Moment) -> Any {
    override fun invoke(
        moment: Moment
    ): String {
        // All moment rows share one content type, so their compositions can be reused.
        return "moment"
    }
}
