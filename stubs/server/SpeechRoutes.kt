/*
 * Stub server (backend stand-in): the endpoints of the speech (history, favorites, ...) area. Registered from Routes.kt.
 * History is the list every synthesis appends to (Speech.kt, CloneRoutes.kt); favorites are voice ids per user.
 */
package stubserver

class SpeechAreaState {
    /** user id → favorite voice ids, in the order they were added */
    val favorites = HashMap<Int, LinkedHashSet<String>>()
}

val StubServer.speechArea: SpeechAreaState get() = stateOf("speechArea") { SpeechAreaState() }

fun StubServer.installSpeechArea() {
    get("user/history") { call ->
        val u = call.requireUser()
        ok("items" to speech.history.filter { it.userId == u.id }.asReversed().map {
            linkedMapOf("id" to it.id, "text" to it.text, "voice_name" to it.voiceName, "voice" to it.voiceName,
                "audio_url" to it.audioUrl, "created_at" to it.createdAt)
        })
    }
    patch("user/history/{id}/rename") { call ->
        val u = call.requireUser()
        val entry = speech.history.firstOrNull { it.id == call.intParam("id") && it.userId == u.id } ?: return@patch fail("记录不存在")
        val name = call.str("voice_name")?.trim().orEmpty()
        if (name.isEmpty()) return@patch fail("名称不能为空")
        entry.voiceName = name
        ok("message" to "已重命名")
    }

    get("user/favorites") { call ->
        val u = call.requireUser()
        ok("favorites" to speechArea.favorites[u.id].orEmpty().toList())
    }
    post("user/favorites") { call ->
        val u = call.requireUser()
        val id = call.str("voice_id")?.trim().orEmpty()
        if (id.isEmpty()) return@post fail("音色不能为空")
        speechArea.favorites.getOrPut(u.id) { LinkedHashSet() } += id
        ok("message" to "已收藏")
    }
    delete("user/favorites/{voice_id}") { call ->
        val u = call.requireUser()
        if (speechArea.favorites[u.id]?.remove(call.param("voice_id")) == true) ok("message" to "已取消收藏") else fail("未收藏该音色")
    }
}
