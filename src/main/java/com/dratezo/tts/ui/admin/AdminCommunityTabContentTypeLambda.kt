/*
 * Adapts an item-based content-type function to an index by looking up the post in items.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityPost

internal class AdminCommunityTabContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<AdminCommunityPost>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
