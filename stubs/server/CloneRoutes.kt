/*
 * Stub server (backend stand-in): the endpoints of the clone area. Registered from Routes.kt.
 * A cloned voice is a plain stand-in: espeak-ng (Mandarin) with a variant picked at registration and
 * kept for that voice, so each clone keeps its own sound. The uploaded sample is kept as media.
 * square/apply files a share application (pending) for the administrators' review.
 */
package stubserver

import java.util.Base64

class CloneModelDef(val key: String, val name: String, val desc: String, val emotion: Boolean, val costPerChar: Int)

class CloneVoiceEntry(val id: String, val userId: Int, var name: String, val modelKey: String, val variant: String,
                      val sampleUrl: String, val createdAt: String = now())

class ShareApplicationEntry(val id: Int, val userId: Int, val ownerName: String, val cloneVoiceId: String, val name: String,
                            val description: String, val category: String, val model: String,
                            var status: String = "pending", val createdAt: String = now())

class CloneState {
    val models = listOf(
        CloneModelDef("qwen-vc", "标准复刻", "通用复刻，稳定自然", false, 2),
        CloneModelDef("cosyvoice", "情感复刻", "支持情感指令", true, 3),
        CloneModelDef("cosyvoice-flash", "情感复刻 Flash", "更快的情感复刻", true, 2),
        CloneModelDef("qwen-audio", "高保真复刻", "音色还原度更高，支持情感", true, 4),
        CloneModelDef("fish-audio", "多语种复刻", "中英日多语种", true, 3),
        CloneModelDef("mimo-v2.5", "极速畅享版", "听书专用，限时免费", true, 0),
    )
    val presets = listOf(
        "开心" to "基础情绪", "伤心" to "基础情绪", "生气" to "基础情绪", "温柔" to "基础情绪",
        "严肃" to "风格", "广播" to "风格", "耳语" to "风格", "缓慢" to "语速",
    )
    /** espeak-ng variants a clone can get; one is kept per voice. */
    val variants = listOf("f1", "f2", "f3", "f4", "f5", "m1", "m2", "m3", "m4", "m5", "m6", "m7")
    val voices = ArrayList<CloneVoiceEntry>()
    val applications = ArrayList<ShareApplicationEntry>()
}

val StubServer.clone: CloneState get() = stateOf("clone") { CloneState() }

fun StubServer.cloneVoiceJson(v: CloneVoiceEntry) = linkedMapOf("voice_id" to v.id, "voice_name" to v.name,
    "ali_voice_id" to "stub-" + v.variant, "model_key" to v.modelKey, "status" to "ready", "created_at" to v.createdAt,
    "audio_id" to v.id)

fun StubServer.installClone() {
    get("clone/models") {
        ok("models" to clone.models.map { linkedMapOf("key" to it.key, "name" to it.name, "desc" to it.desc,
                "emotion" to it.emotion, "cost_per_char" to it.costPerChar) },
            "presets" to clone.presets.map { (label, category) -> linkedMapOf("label" to label, "value" to label, "category" to category) })
    }

    get("clone/voices") { call ->
        val u = call.requireUser()
        ok("voices" to clone.voices.filter { it.userId == u.id }.map { cloneVoiceJson(it) })
    }

    post("clone/register") { call ->
        val u = call.requireUser()
        val file = call.parts["file"]
        val name = call.parts["voice_name"]?.text?.trim().orEmpty()
        val model = call.parts["model_key"]?.text?.trim()?.ifEmpty { null } ?: "qwen-vc"
        val ext = file?.filename?.substringAfterLast('.', "")?.lowercase().orEmpty()
        when {
            file == null || file.bytes.isEmpty() -> fail("请上传音频文件")
            ext !in setOf("mp3", "wav", "m4a", "mp4", "webm", "ogg", "flac") -> fail("音频格式不支持")
            name.isEmpty() -> fail("请填写音色名称")
            clone.models.none { it.key == model } -> fail("模型不存在")
            clone.voices.count { it.userId == u.id } >= u.cloneQuota -> fail("克隆额度已用完（${u.cloneQuota} 个）")
            else -> {
                val v = CloneVoiceEntry("clone_" + randomToken(8), u.id, name, model,
                    clone.variants[random.nextInt(clone.variants.size)], storeMedia(file.bytes, ext))
                clone.voices += v
                ok("voice_id" to v.id, "voice_name" to v.name, "ali_voice_id" to "stub-" + v.variant, "status" to "ready")
            }
        }
    }

    patch("clone/voices/{voice_id}") { call ->
        val u = call.requireUser()
        val v = clone.voices.firstOrNull { it.id == call.param("voice_id") && it.userId == u.id } ?: return@patch fail("克隆音色不存在")
        val name = (call.form["voice_name"] ?: call.str("voice_name"))?.trim().orEmpty()
        if (name.isEmpty()) return@patch fail("名称不能为空")
        v.name = name
        ok("message" to "已重命名")
    }

    delete("clone/voices/{voice_id}") { call ->
        val u = call.requireUser()
        if (clone.voices.removeIf { it.id == call.param("voice_id") && it.userId == u.id }) ok("message" to "已删除")
        else fail("克隆音色不存在")
    }

    post("clone/synthesize") { call ->
        val u = call.requireUser()
        val v = clone.voices.firstOrNull { it.id == call.str("voice_id", "clone_id") } ?: return@post fail("克隆音色不存在")
        val text = call.str("text")?.trim().orEmpty()
        val model = clone.models.first { it.key == v.modelKey }
        // The app's estimate: billing characters of the text without whitespace, times the model's price.
        val cost = countBillingChars(text.filter { !it.isWhitespace() }, 2) * model.costPerChar
        when {
            text.isEmpty() -> fail("请输入要合成的文本")
            text.length > 5000 -> fail("文本过长，单次最多 5000 字")
            cost > u.points -> fail("积分不足，本次需要 $cost 积分，当前 ${u.points} 积分")
            else -> {
                val wav = speak(text, "cmn+" + v.variant, call.double("rate", "speed") ?: 1.0)
                charge(u, cost, "克隆合成")
                speech.history += HistoryEntry(nextId(), u.id, text, v.id, v.name, storeMedia(wav, "wav"))
                ok("audio_base64" to Base64.getEncoder().encodeToString(wav), "format" to "wav",
                    "duration_ms" to wavDurationMs(wav), "cost" to cost, "remaining_points" to u.points)
            }
        }
    }

    post("square/apply") { call ->
        val u = call.requireUser()
        val v = clone.voices.firstOrNull { it.id == call.str("clone_voice_id") && it.userId == u.id } ?: return@post fail("克隆音色不存在")
        val name = call.str("name")?.trim().orEmpty()
        when {
            name.isEmpty() -> fail("请填写音色名称")
            clone.applications.any { it.cloneVoiceId == v.id && it.status == "pending" } -> fail("该音色已在审核中")
            else -> {
                clone.applications += ShareApplicationEntry(nextId(), u.id, u.username, v.id, name,
                    call.str("description")?.trim().orEmpty(), call.str("category").orEmpty(), v.modelKey)
                ok("message" to "已提交审核，通过后将在音色广场展示")
            }
        }
    }
}
