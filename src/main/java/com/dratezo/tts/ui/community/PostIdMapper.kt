package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.CommunityPost

/** List key for post rows. */
internal object PostIdMapper : (CommunityPost) -> Any {
    override fun invoke(
        post: CommunityPost
    ): Any {
        // Ids must be unique in the list, because duplicate keys make the lazy list throw.
        return post.id
    }
}
