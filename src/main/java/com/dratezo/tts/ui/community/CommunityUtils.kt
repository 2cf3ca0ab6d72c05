/*
 * Holds the community category tables and topic colour, plus stateless display helpers that keep
 * nothing between calls. Post text goes through plainText, which chooses between rich-text
 * flattening, tag stripping and pass-through. highlightTopic turns #topic# spans into styled text
 * with annotations. timeText turns a server timestamp into a relative label.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.net.Uri

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

// ── 常量 ──────────────────────────────────────────────────────────────

val MOMENT_CATEGORIES = listOf(
    "hot" to "热门", "nearby" to "同城", "new" to "实时", "rank" to "榜单",
    "follow" to "关注", "star" to "明星", "funny" to "搞笑",
    "emotion" to "情感", "story" to "故事", "audiobook" to "有声书",
)

val POST_CATEGORIES = listOf(
    "general" to "闲聊", "share" to "作品分享", "help" to "求助答疑", "suggestion" to "建议反馈",
)

val PUBLISH_CATEGORIES = listOf(
    "广播主持", "动漫二次元", "磁性大叔", "青春少年", "青春少女", "萝莉音", "御姐音",
    "正太音", "霸总音", "古风侠客", "新闻播报", "有声小说", "客服语音", "教育培训",
    "广告配音", "方言乡音", "英语口语", "日语声优", "温柔治愈", "活泼欢快", "闲聊杂谈", "相声评书",
)

val TopicPurple = Color(0xFF7C5CF6)

// ── 工具函数 ──────────────────────────────────────────────────────────

fun timeText(ts: String): String {
    if (ts.isEmpty()) return ""
    val ms = try {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Both a space and a 'T' separator parse. An unparsable string returns its first ten
        // characters. A null parse becomes 0 ms, which ends up showing the date.
        sdf.parse(ts.replace("T", " "))?.time ?: 0L
    } catch (_: Exception) { return ts.take(10) }
    val m = (System.currentTimeMillis() - ms) / 60000L
    // A future time gives a negative m and shows 刚刚. For example, 90 minutes becomes 1 小时前 by
    // integer division. Ages of 1440 minutes or more show the date.
    return when {
        m < 1 -> "刚刚"; m < 60 -> "$m 分钟前"; m < 1440 -> "${m / 60} 小时前"; else -> ts.take(10)
    }
}

fun highlightTopic(content: String): AnnotatedString = buildAnnotatedString {
    val re = Regex("#[^#\\s]{1,30}#")
    var i = 0
    // A topic is one to thirty characters with no # or whitespace. The visible text keeps the #
    // marks, while the TAG annotation holds the bare name, so #abc# is annotated with abc.
    re.findAll(content).forEach { m ->
        append(content.substring(i, m.range.first))
        pushStringAnnotation("TAG", m.value.trim('#'))
        withStyle(SpanStyle(color = TopicPurple, fontWeight = FontWeight.SemiBold)) { append(m.value) }
        pop()
        i = m.range.last + 1
    }
    append(content.substring(i))
}

fun uriToBytes(ctx: Context, uri: Uri): ByteArray? =
    try { ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() } } catch (_: Exception) { null }

fun fullAudioUrl(url: String) =
    if (url.startsWith("/")) "https://api.sample-voice.example$url" else url

/**
 * 按 id 去重，**保留首次出现的那条**（后续同 id 丢弃）。
 */
fun <T, K> dedupeById(list: List<T>, key: (T) -> K): List<T> {
    val seen = HashSet<K>()
    // HashSet.add returns false for a key it already holds, so repeats fail the filter.
    return list.filter { seen.add(key(it)) }
}

/** 把富文本 JSON 文档树展开成纯文本；解析失败返回空串。 */
fun richtextToText(jsonStr: String): String {
    if (jsonStr.isBlank()) return ""
    val sb = StringBuilder()
    fun walk(node: Any?) {
        val obj = node as? JSONObject ?: return
        val type = obj.optString("type")
        when (type) {
            "text" -> sb.append(obj.optString("text"))
            "hardBreak" -> sb.append("\n")
        }
        // A node without content returns here, so an empty paragraph adds no newline.
        val arr = obj.optJSONArray("content") ?: return
        for (i in 0 until arr.length()) walk(arr.opt(i))
        // 块级节点结束后换行
        if (type in setOf("paragraph", "heading", "blockquote", "codeBlock", "listItem")) sb.append("\n")
    }
    return try {
        walk(JSONObject(jsonStr))
        // Any JSON error gives an empty string, and trim drops the final block's trailing newline.
        sb.toString().trim()
    } catch (_: Exception) { "" }
}

/** 按内容格式取纯文本：富文本 JSON 展开，HTML 去标签，其余原样返回。 */
fun plainText(content: String, contentFormat: String = ""): String {
    if (content.isBlank()) return ""
    if (contentFormat == "richtext") return richtextToText(content)
    // A leading { that parses as a JSON object is treated as rich text even without the format flag.
    if (content.trimStart().startsWith("{") && runCatching { JSONObject(content) }.isSuccess) return richtextToText(content)
    // Tags are stripped only when the content starts exactly with '<'. Entities are kept as they
    // are.
    return if (content.startsWith("<")) Regex("</?[a-zA-Z][^>]*>").replace(content, "") else content
}

fun maxVoiceSeconds(isVip: Boolean) = if (isVip) 120 else 60
