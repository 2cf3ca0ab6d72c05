package com.dratezo.tts.ui.community.comment

import com.dratezo.tts.data.model.FollowUser
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityRepository

/** Action layer for the comment system: thin wrappers that hit the server through the repository. */
class CommentActions(private val repo: CommunityRepository) {
    /** Load one page of comments. */
    suspend fun load(momentId: Int, page: Int, sort: String = "hot"): Pair<List<MomentComment>, Int> {
        val api = repo.momentComments(momentId, page, sort)
        return when (api) {
            is ApiResult.Success -> api.data
            // Soft failure: empty page
            else -> Pair(emptyList(), 0)
        }
    }

    /** Post a comment or reply. If `audioBytes` is present, the audio is uploaded first and
     *  its audio_path / audio_duration attached. Returns false if the upload or the post fails, true otherwise. */
    suspend fun send(momentId: Int, content: String, parentId: Int?, replyToUserId: Int?, audioBytes: ByteArray?): Boolean {
        var audio: Map<String, Any?>? = null
        if (audioBytes != null) {
            // The timestamp keeps names apart between sends; two uploads in the same millisecond
            // would share a name.
            val name = "voice_${System.currentTimeMillis()}.m4a"
            // An upload failure returns before posting, so a voice comment is never created
            // without its audio.
            when (val up = repo.uploadMedia("audio", audioBytes, name)) {
                is ApiResult.Success -> audio = mapOf("audio_path" to up.data.url, "audio_duration" to up.data.duration)
                else -> return false
            }
        }
        // The result reflects whether the server accepted the comment.
        return repo.addMomentComment(momentId, content, parentId, replyToUserId, audio) is ApiResult.Success
    }

    /** Like / dislike a comment. */
    suspend fun like(momentId: Int, commentId: Int, dir: CommentLikeDir) {
        // Any direction other than LIKE is sent as "dislike".
        repo.commentLike(momentId, commentId, if (dir == CommentLikeDir.LIKE) "like" else "dislike")
    }

    /** Delete a comment. */
    suspend fun delete(momentId: Int, commentId: Int) { repo.deleteMomentComment(momentId, commentId) }

    /** Report a comment with the given reason. */
    suspend fun report(momentId: Int, commentId: Int, reason: String) { repo.reportComment(momentId, commentId, reason) }

    /** Users who liked a comment. */
    suspend fun likers(momentId: Int, commentId: Int): List<FollowUser> =
        when (val r = repo.commentLikers(momentId, commentId)) { is ApiResult.Success -> r.data; else -> emptyList() }
}
