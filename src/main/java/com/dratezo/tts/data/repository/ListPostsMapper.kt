/*
 * Converts the response into posts and a total count. If total is absent or cannot be read as an
 * int, the count of parsed posts is used.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CommunityPost

object ListPostsMapper : (ApiResponse) -> Pair<List<CommunityPost>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<CommunityPost>, Int> {
        val posts = rsp.getListFromField(rsp.posts, CommunityPost::class.java) ?: emptyList()
        val total = try { rsp.total?.asInt ?: posts.size } catch (e: Exception) { posts.size }
        return posts to total
    }
}
