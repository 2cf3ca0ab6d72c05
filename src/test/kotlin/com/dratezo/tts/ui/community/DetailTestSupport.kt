package com.dratezo.tts.ui.community

import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.testing.signIn
import stubserver.CommunityState
import stubserver.User
import stubserver.community

/** Seeds for the community detail screens' tests, straight into the stub server's state. */
object DetailSeeds {
    private val server get() = StubBackend.server

    fun user(name: String): User = server.nextId().let { server.createUser("$name$it@t.cn", "$name$it", "secret1", phone = "1380000$it") }

    /** Signs [u] in with the phone bound, as the comment inputs require. */
    fun signInBound(u: User) {
        signIn(u)
        UserInfoCache.set(UserInfo(id = u.id, email = u.email, username = u.username, points = u.points, phone = u.phone))
    }

    fun moment(u: User, content: String, vararg tags: String) = CommunityState.Moment(server.nextId(), u.id, content, "", "", 0,
        "", "", "", emptyList(), "", tags.toList(), false, "").also { server.community.moments += it }

    fun comment(m: CommunityState.Moment, u: User, content: String, parent: CommunityState.Comment? = null) =
        CommunityState.Comment(server.nextId(), m.id, u.id, parent?.id, parent?.userId, content, "", 0)
            .also { server.community.comments += it }
}
