/*
 * Stub server (backend stand-in): following another user (a toggle). Registered from Routes.kt.
 */
package stubserver

class FollowState {
    /** follower id -> ids of the users they follow. */
    val following = HashMap<Int, MutableSet<Int>>()
    fun followers(id: Int) = following.count { id in it.value }
}

val StubServer.follows: FollowState get() = stateOf("follows") { FollowState() }

fun StubServer.installFollows() {
    post("common/follows") { call ->
        val u = call.requireUser()
        val other = users[call.int("followee_id") ?: 0] ?: return@post fail("用户不存在")
        if (other.id == u.id) return@post fail("不能关注自己")
        val mine = follows.following.getOrPut(u.id) { HashSet() }
        val now = if (other.id in mine) { mine -= other.id; false } else { mine += other.id; true }
        ok("following" to now, "followed" to now, "follower_count" to follows.followers(other.id),
            "following_count" to (follows.following[other.id]?.size ?: 0))
    }
}
