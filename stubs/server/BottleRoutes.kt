/*
 * Stub server (backend stand-in): the endpoints of the drift bottle area. Registered from
 * Routes.kt. A thrown bottle is a voice moment (category "bottle"); fishing and the blind box draw
 * one that someone else threw and the caller has not drawn there yet.
 */
package stubserver

class BottleState {
    class Bottle(val id: Int, val userId: Int, val audioUrl: String, val durationSec: Float, val content: String,
        val anonymous: Boolean, var fishedCount: Int = 0, val createdAt: String = now()) {
        /** Its likes, favourites and comments, served by the community moment routes. */
        val moment = CommunityState.Moment(id, userId, content, "bottle", audioUrl, durationSec.toInt(), "", "", "", emptyList(), "", emptyList(), false, "")
    }

    val bottles = LinkedHashMap<Int, Bottle>()
    /** (user id, "fish" or "blindbox") to the bottle ids already drawn there. */
    val drawn = HashMap<Pair<Int, String>, MutableSet<Int>>()
}

val StubServer.bottle: BottleState get() = stateOf("bottle") { BottleState() }

fun StubServer.installBottle() {
    fun bottleJson(b: BottleState.Bottle, me: User): Map<String, Any?> {
        val author = users[b.userId]
        return linkedMapOf("id" to b.id, "user_id" to if (b.anonymous) 0 else b.userId, "audio_path" to b.audioUrl,
            "audio_duration" to b.durationSec, "content" to b.content, "like_count" to b.moment.likes.size,
            "comment_count" to community.comments.count { it.momentId == b.id }, "favorite_count" to b.moment.favorites.size, "anonymous" to b.anonymous, "fished_count" to b.fishedCount,
            "author_name" to if (b.anonymous) "" else (author?.username ?: ""),
            "author_avatar" to if (b.anonymous) "" else (author?.avatarUrl ?: ""), "is_self" to (b.userId == me.id))
    }

    post("community/bottle/throw") { call ->
        val u = call.requireUser()
        val audio = try { java.util.Base64.getMimeDecoder().decode(call.str("audio_base64") ?: "") } catch (e: IllegalArgumentException) { ByteArray(0) }
        if (audio.isEmpty()) return@post fail("请先录制或上传一段音频")
        val wav = audio.size > 12 && String(audio, 0, 4) == "RIFF"
        val url = storeMedia(audio, if (wav) "wav" else "m4a", if (wav) "audio/wav" else "audio/mp4")
        val seconds = if (wav) wavDurationMs(audio) / 1000f else 0f
        val b = BottleState.Bottle(nextId(), u.id, url, seconds, (call.str("text") ?: "").take(300), call.bool("anonymous") == true)
        bottle.bottles[b.id] = b
        ok("data" to linkedMapOf("moment_id" to b.id, "audio_url" to url, "duration" to seconds))
    }

    for (kind in listOf("fish", "blindbox")) post("community/bottle/$kind") { call ->
        val u = call.requireUser()
        val seen = bottle.drawn.getOrPut(u.id to kind) { HashSet() }
        val pool = bottle.bottles.values.filter { it.userId != u.id && it.id !in seen }
        if (pool.isEmpty()) return@post fail(if (kind == "fish") "海面很静，暂时没有瓶子可捞" else "盲盒已经开完了，晚点再来")
        val b = pool[random.nextInt(pool.size)]
        seen += b.id
        b.fishedCount++
        ok("data" to bottleJson(b, u))
    }

    get("community/bottle/mine") { call ->
        val u = call.requireUser()
        val mine = bottle.bottles.values.filter { it.userId == u.id }.reversed()
        ok("data" to linkedMapOf("total" to mine.size, "fished_total" to mine.sumOf { it.fishedCount },
            "items" to mine.map { bottleJson(it, u) }))
    }
}
