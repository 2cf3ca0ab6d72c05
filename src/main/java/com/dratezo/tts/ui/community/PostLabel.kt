package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.CommunityPost

/** Content type for post rows. */
internal object PostLabel : (CommunityPost) -> Any {
    override fun invoke(
        post: CommunityPost
    ): String {
        // All post rows share one content type, so their compositions can be reused.
        return "post"
    }
}
