/*
 * Function object that returns a post's id, typed as Any.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityPost

internal object AdminCommunityPostIdKey : (AdminCommunityPost) -> Any {
    override fun invoke(it: AdminCommunityPost): Any = it.id
}
