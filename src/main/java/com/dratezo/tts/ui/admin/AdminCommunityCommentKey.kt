/*
 * Maps each admin community comment to its id, returned as Any?.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityComment

internal object AdminCommunityCommentKey : Function1<AdminCommunityComment, Any?> {
    override fun invoke(c: AdminCommunityComment): Any? = c.id
}
