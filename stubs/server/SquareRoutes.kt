/*
 * Stub server (backend stand-in): the endpoints of the square area (shared voices, favourites,
 * scenes, synthesis with a square voice, my shares and revenue, talent status), the audio gift
 * landing pages and media/audio-to-video. Registered from Routes.kt. publishSquare() is what an
 * approved share application ends in.
 *
 * media/audio-to-video is a plain stand-in (no video renderer here): it keeps the uploaded audio
 * and serves it back under an .mp4 name.
 */
package stubserver

/** Share of a synthesis' cost that goes to the voice's sharer. */
const val SHARER_PERCENT = 20
/** Points per billing character (countBillingChars, whitespace not counted) for synthesis with a square voice. */
const val SQUARE_PRICE_PER_CHAR = 2

class SquareState {
    class Voice(val id: Int, var name: String, var description: String, val model: String, val ownerId: Int,
        val cloneVoiceId: String, val category: String, val espeak: String, var previewUrl: String = "",
        var usage: Int = 0, val createdAt: String = now())
    class Earning(val id: Int, val ownerId: Int, val voiceName: String, val amount: Int, val createdAt: String = now())
    class TalentApp(val id: Int, val userId: Int, val reason: String, var status: String = "pending",
        var reviewNote: String = "", val createdAt: String = now())

    val voices = LinkedHashMap<Int, Voice>()
    /** user id to the square voice ids they favourited. */
    val favorites = HashMap<Int, LinkedHashSet<Int>>()
    val earnings = ArrayList<Earning>()
    val talentApps = ArrayList<TalentApp>()
    val talents = HashSet<Int>()
    /** audio gift code to its audio URL. */
    val gifts = HashMap<String, String>()
}

val StubServer.square: SquareState get() = stateOf("square") { SquareState() }

/** Puts a voice on the square (what an approved share application does) with a spoken preview. */
fun StubServer.publishSquare(owner: User, name: String, description: String, model: String, cloneVoiceId: String,
                             category: String = "", espeak: String = "cmn+f2"): SquareState.Voice {
    val v = SquareState.Voice(nextId(), name, description, model, owner.id, cloneVoiceId, category, espeak)
    v.previewUrl = storeMedia(speak("你好，我是$name", espeak), "wav")
    square.voices[v.id] = v
    return v
}

fun StubServer.installSquare() {
    fun favCount(v: SquareState.Voice) = square.favorites.values.count { v.id in it }
    fun level(ownerId: Int) = if (ownerId in square.talents) 2 to "音色达人" else 1 to "新人"
    fun voiceJson(v: SquareState.Voice) = linkedMapOf("id" to v.id, "name" to v.name, "description" to v.description,
        "model" to v.model, "owner_name" to (users[v.ownerId]?.username ?: ""), "total_usage" to v.usage,
        "favorite_count" to favCount(v), "preview_url" to v.previewUrl, "created_at" to v.createdAt,
        "clone_voice_id" to v.cloneVoiceId, "creator_level" to level(v.ownerId).first,
        "creator_level_name" to level(v.ownerId).second, "category" to v.category)
    fun hot(list: Collection<SquareState.Voice>) = list.sortedWith(compareByDescending<SquareState.Voice> { it.usage + favCount(it) }.thenByDescending { it.id })
    fun voiceOf(id: Int?) = square.voices[id ?: 0]

    get("square/list") { call ->
        val page = call.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = call.query("page_size")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val keyword = call.query("keyword") ?: ""
        val category = call.query("category") ?: ""
        val model = call.query("model") ?: ""
        val all = square.voices.values.filter {
            (keyword.isEmpty() || it.name.contains(keyword, true) || it.description.contains(keyword, true)) &&
                (category.isEmpty() || it.category == category) && (model.isEmpty() || it.model == model)
        }
        val sorted = if (call.query("sort_by") == "new") all.sortedByDescending { it.id } else hot(all)
        ok("voices" to sorted.drop((page - 1) * size).take(size).map(::voiceJson), "total" to sorted.size,
            "page" to page, "page_size" to size)
    }
    get("square/detail/{voice_id}") { call ->
        ok("voice" to voiceJson(voiceOf(call.intParam("voice_id")) ?: throw HttpError(404, "音色不存在")))
    }
    get("square/carousel") { ok("voices" to hot(square.voices.values).take(5).map(::voiceJson)) }
    get("square/scenes") {
        ok("scenes" to square.voices.values.filter { it.category.isNotEmpty() }.groupBy { it.category }
            .map { (name, vs) -> linkedMapOf("name" to name, "voices" to hot(vs).take(10).map(::voiceJson)) })
    }

    post("square/favorite") { call ->
        val u = call.requireUser()
        val v = voiceOf(call.int("voice_id")) ?: return@post fail("音色不存在")
        square.favorites.getOrPut(u.id) { LinkedHashSet() } += v.id
        ok("message" to "已收藏", "favorite_count" to favCount(v))
    }
    delete("square/favorite/{voice_id}") { call ->
        val u = call.requireUser()
        square.favorites[u.id]?.remove(call.intParam("voice_id"))
        ok("message" to "已取消收藏")
    }
    get("square/my-favorites") { call ->
        val u = call.requireUser()
        ok("favorites" to (square.favorites[u.id] ?: emptySet()).mapNotNull { square.voices[it] }.map { v ->
            voiceJson(v).filterKeys { it in setOf("id", "name", "owner_name", "model", "preview_url", "clone_voice_id",
                "creator_level", "creator_level_name", "total_usage") }
        })
    }

    post("square/synthesize") { call ->
        val u = call.requireUser()
        val v = voiceOf(call.int("voice_id")) ?: return@post fail("音色不存在")
        val text = call.str("text")?.trim() ?: ""
        val cost = countBillingChars(text.filter { !it.isWhitespace() }) * SQUARE_PRICE_PER_CHAR
        when {
            text.isEmpty() -> fail("请输入文本")
            !charge(u, cost, "广场音色合成") -> fail("积分不足")
            else -> {
                val wav = speak(text, v.espeak, rate = call.double("speed") ?: 1.0)
                v.usage++
                val share = cost * SHARER_PERCENT / 100
                users[v.ownerId]?.takeIf { share > 0 && it.id != u.id }?.let {
                    grant(it, share, "音色分成")
                    square.earnings += SquareState.Earning(nextId(), it.id, v.name, share)
                }
                ok("audio_base64" to java.util.Base64.getEncoder().encodeToString(wav), "format" to "wav",
                    "duration_ms" to wavDurationMs(wav), "cost" to cost, "balance" to u.points, "remaining_points" to u.points)
            }
        }
    }

    get("square/my-shared") { call ->
        val u = call.requireUser()
        val mine = square.earnings.filter { it.ownerId == u.id }
        val month = now().take(7)
        ok("voices" to square.voices.values.filter { it.ownerId == u.id }.map {
            linkedMapOf("id" to it.id, "name" to it.name, "description" to it.description, "status" to "published",
                "created_at" to it.createdAt, "level_info" to mapOf("usage" to it.usage, "favorites" to favCount(it)))
        }, "total_earned" to mine.sumOf { it.amount }.toDouble(),
            "this_month" to mine.filter { it.createdAt.startsWith(month) }.sumOf { it.amount }.toDouble(),
            "highest_level_name" to level(u.id).second)
    }
    delete("square/my-shared/{id}") { call ->
        val u = call.requireUser()
        val v = square.voices[call.intParam("id")]?.takeIf { it.ownerId == u.id } ?: return@delete fail("音色不存在")
        square.voices.remove(v.id)
        square.favorites.values.forEach { it.remove(v.id) }
        ok("message" to "已下架")
    }

    get("square/talent/status") { call ->
        val u = call.requireUser()
        val app = square.talentApps.lastOrNull { it.userId == u.id }
        ok("is_talent" to (u.id in square.talents), "application_status" to (app?.status ?: ""),
            "applied_at" to (app?.createdAt ?: ""), "review_note" to (app?.reviewNote ?: ""))
    }
    post("square/talent/apply") { call ->
        val u = call.requireUser()
        val reason = call.str("reason")?.trim() ?: ""
        when {
            u.id in square.talents -> fail("你已是音色达人")
            square.talentApps.any { it.userId == u.id && it.status == "pending" } -> fail("申请审核中，请耐心等待")
            reason.isEmpty() -> fail("请填写申请理由")
            else -> { square.talentApps += SquareState.TalentApp(nextId(), u.id, reason); ok("message" to "申请已提交") }
        }
    }

    // ── audio gift: a landing page that plays the audio ──
    post("audio-gift") { call ->
        val b64 = call.str("audio_base64") ?: ""
        val bytes = try { java.util.Base64.getMimeDecoder().decode(b64) } catch (e: IllegalArgumentException) { ByteArray(0) }
        if (bytes.isEmpty()) return@post fail("音频为空")
        val code = randomToken(4)
        square.gifts[code] = storeMedia(bytes, if (String(bytes, 0, minOf(4, bytes.size)) == "RIFF") "wav" else "mp3")
        val url = baseUrl + "g/$code"
        ok("short_url" to url, "url" to url)
    }
    get("/g/{code}") { call ->
        val audio = square.gifts[call.param("code")] ?: throw HttpError(404, "链接不存在")
        Raw("<!doctype html><meta charset=utf-8><title>一段声音</title><audio controls autoplay src=\"$audio\"></audio>"
            .toByteArray(), contentTypeOf("html"))
    }
    post("media/audio-to-video") { call ->
        val audio = call.parts["audio"] ?: return@post fail("缺少音频")
        ok("url" to storeMedia(audio.bytes, "mp4"))
    }
}
