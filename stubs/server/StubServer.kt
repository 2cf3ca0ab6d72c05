/*
 * Stub server: a small working stand-in for the app's backend, which can't be had. It serves the
 * endpoints that data/api/ApiService.kt declares and the app's jobs call, under /api/, from state
 * kept in memory (see ../../README.md). This file is the core: HTTP (the JDK's
 * com.sun.net.httpserver), routing, Gson, JWT (HS256), the response envelope, auth helpers, users
 * and points, the dev mailbox (mail and SMS delivery stand-in) and media files served by the
 * server itself. Each area registers its routes in its own file (fun StubServer.installXxx()),
 * all of them called from Routes.kt.
 *
 * Start: main(arrayOf("8080")); tests start it in-process (src/test/kotlin/com/dratezo/tts/testing).
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** An HTTP status other than 200, sent as FastAPI's {"detail": "..."}. */
class HttpError(val code: Int, val detail: String) : RuntimeException(detail)

/** A non-JSON reply (media files, pages). */
class Raw(val bytes: ByteArray, val contentType: String, val code: Int = 200, val headers: Map<String, String> = emptyMap())

class Part(val name: String, val filename: String?, val contentType: String, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class User(
    val id: Int,
    var email: String,
    var username: String,
    var passwordHash: String,
    var accountId: String,
    var points: Int = 0,
    var isAdmin: Boolean = false,
    var phone: String = "",
    var wechat: String = "",
    var avatarUrl: String = "",
    var cloneQuota: Int = 3,
    var isVip: Boolean = false,
    var vipExpireTime: Long = 0,
    var vipType: String = "",
    var emailVerified: Boolean = false,
    var welcomeClaimed: Boolean = false,
    var dailyLimitOverride: Int? = null,
    var bannedUntil: Long = 0,
    val createdAt: String = now(),
    var lastActive: String = now(),
)

/** One points change; points/history lists them. */
class PointsEntry(val id: Int, val userId: Int, val amount: Int, val reason: String, val remaining: Int, val createdAt: String = now())

/** Dev mailbox: the stand-in for mail and SMS delivery. Codes are logged and kept for tests. */
class DevMailbox {
    class Letter(val to: String, val type: String, val code: String, val at: Long = System.currentTimeMillis())

    val letters = java.util.concurrent.CopyOnWriteArrayList<Letter>()

    fun deliver(to: String, type: String, code: String) {
        letters += Letter(to, type, code)
        System.err.println("[stub-server mailbox] to=$to type=$type code=$code")
    }

    /** The latest code sent to [to] (an email or phone number), of [type] if given. */
    fun lastCode(to: String, type: String? = null): String? =
        letters.lastOrNull { it.to.equals(to, true) && (type == null || it.type == type) }?.code
}

fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())

class StubServer(port: Int = 0, host: String = "127.0.0.1") {
    val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    val random = SecureRandom()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(host, port), 0)
    val port: Int get() = http.address.port
    /** http://127.0.0.1:PORT/ : media files are served under it. */
    val baseUrl: String get() = "http://${http.address.hostString}:$port/"
    /** What the app's base-URL setting (dratezo.baseUrl) points at. */
    val apiUrl: String get() = baseUrl + "api/"

    // ── state (every handler runs under the server's lock, one at a time) ──
    private val ids = AtomicInteger(1)
    fun nextId(): Int = ids.getAndIncrement()
    val users = LinkedHashMap<Int, User>()
    val pointsLog = ArrayList<PointsEntry>()
    val mailbox = DevMailbox()
    val media = ConcurrentHashMap<String, Raw>()
    /** Free room for the areas' own state: stateOf("community") { CommunityState() }. */
    val areas = HashMap<String, Any>()
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> stateOf(key: String, init: () -> T): T = areas.getOrPut(key, init) as T

    private val jwtKey = ByteArray(32).also { random.nextBytes(it) }
    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> Any?)
    private val routes = ArrayList<Route>()
    /** Run before every handler (under the lock); one may refuse a request by throwing HttpError. */
    val filters = ArrayList<(Call) -> Unit>()

    /** Seeded administrator (admin / adminPassword), logged at start. */
    val adminPassword: String = System.getProperty("stub.adminPassword") ?: randomToken(6)
    val admin: User

    init {
        System.setProperty("java.awt.headless", "true")
        admin = createUser("admin@dratezo.local", "admin", adminPassword, points = 100000, isAdmin = true)
        http.executor = Executors.newFixedThreadPool(8)
        http.createContext("/") { ex -> serve(ex) }
        get("media/{name}") { media[it.param("name")] ?: throw HttpError(404, "文件不存在") }
        installAll()
    }

    fun start(): StubServer {
        http.start()
        System.err.println("[stub-server] listening on $apiUrl (admin password: $adminPassword)")
        return this
    }

    fun stop() = http.stop(0)

    // ── routing ──
    /** [pattern] is relative to /api/ unless it starts with "/" ; {name} matches one segment. */
    fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        val full = if (pattern.startsWith("/")) pattern.trimStart('/') else "api/$pattern"
        // An endpoint belongs to one area: a second registration would silently shadow the first.
        check(routes.none { it.method == method && it.segments == full.split('/') }) { "$method $full registered twice" }
        routes += Route(method, full.split('/'), handler)
    }
    fun get(pattern: String, handler: (Call) -> Any?) = route("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Any?) = route("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Any?) = route("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Call) -> Any?) = route("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Any?) = route("DELETE", pattern, handler)

    private fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            // Literal segments win over {params}: "moments/mine" before "moments/{id}".
            val match = routes.filter { r -> r.method == ex.requestMethod && r.segments.size == path.size &&
                r.segments.indices.all { r.segments[it].startsWith("{") || r.segments[it] == path[it] } }
                .maxByOrNull { r -> r.segments.joinToString("") { if (it.startsWith("{")) "0" else "1" } }
            val reply: Any? = if (match == null) throw HttpError(404, "Not Found") else {
                val params = match.segments.indices.filter { match.segments[it].startsWith("{") }
                    .associate { match.segments[it].trim('{', '}') to path[it] }
                val call = Call(this, ex, params, ex.requestBody.readBytes())
                synchronized(this) { filters.forEach { it(call) }; match.handler(call) }
            }
            when (reply) {
                is Raw -> send(ex, reply.code, reply.contentType, reply.bytes, reply.headers)
                is String -> send(ex, 200, "application/json; charset=utf-8", reply.toByteArray())
                else -> send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
            }
        } catch (e: HttpError) {
            send(ex, e.code, "application/json; charset=utf-8", gson.toJson(mapOf("detail" to e.detail)).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(mapOf("detail" to (e.message ?: "error"))).toByteArray())
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray, headers: Map<String, String> = emptyMap()) {
        ex.responseHeaders.add("Content-Type", type)
        headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // ── users, points, JWT ──
    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(("dratezo:$password").toByteArray()).joinToString("") { "%02x".format(it) }

    fun createUser(email: String, username: String, password: String, points: Int = 0, isAdmin: Boolean = false, phone: String = ""): User {
        var accountId: String
        do { accountId = (10000000 + random.nextInt(90000000)).toString() } while (users.values.any { it.accountId == accountId })
        val u = User(nextId(), email, username, if (password.isEmpty()) "" else hash(password), accountId,
            isAdmin = isAdmin, phone = phone, emailVerified = email.isNotEmpty())
        users[u.id] = u
        if (points != 0) grant(u, points, "注册赠送")
        return u
    }

    fun findAccount(account: String): User? = users.values.firstOrNull {
        it.email.equals(account, true) && it.email.isNotEmpty() || it.username == account ||
            it.phone.isNotEmpty() && it.phone == account || it.accountId == account
    }

    fun grant(u: User, amount: Int, reason: String) {
        u.points += amount
        pointsLog += PointsEntry(nextId(), u.id, amount, reason, u.points)
    }

    /** Deducts [cost] points; false (and nothing charged) when the balance is short. */
    fun charge(u: User, cost: Int, reason: String): Boolean {
        if (cost > u.points) return false
        if (cost > 0) grant(u, -cost, reason)
        return true
    }

    fun issueToken(u: User): String {
        val iat = System.currentTimeMillis() / 1000
        val payload = linkedMapOf<String, Any?>("sub" to u.id.toString(), "uid" to u.id, "id" to u.id, "email" to u.email,
            "username" to u.username, "name" to u.username, "avatar_url" to u.avatarUrl, "is_admin" to u.isAdmin,
            "account_id" to u.accountId, "points" to u.points, "is_vip" to u.isVip, "role" to role(u),
            "iat" to iat, "exp" to iat + 30L * 24 * 3600)
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = enc.encodeToString(gson.toJson(payload).toByteArray())
        return "$head.$body.${enc.encodeToString(sign("$head.$body"))}"
    }

    private fun sign(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }.doFinal(data.toByteArray())

    /** The user of a valid, unexpired token, else null. */
    fun userOfToken(token: String): User? = try {
        val parts = token.split('.')
        if (parts.size != 3 || !MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}"), Base64.getUrlDecoder().decode(parts[2]))) null
        else {
            val p = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
            if (p["exp"].asLong < System.currentTimeMillis() / 1000) null else users[p["sub"].asString.toInt()]
        }
    } catch (e: Exception) { null }

    fun role(u: User) = if (u.isAdmin) "admin" else "user"

    /** Every field of the app's UserInfo. */
    fun userJson(u: User): Map<String, Any?> = linkedMapOf("id" to u.id, "email" to u.email, "username" to u.username,
        "avatar_url" to u.avatarUrl, "points" to u.points, "is_admin" to u.isAdmin, "clone_quota" to u.cloneQuota,
        "created_at" to u.createdAt, "account_id" to u.accountId, "is_vip" to u.isVip, "vip_expire_time" to u.vipExpireTime,
        "vip_type" to u.vipType, "email_verified" to u.emailVerified, "role" to role(u), "last_active" to u.lastActive,
        "phone" to u.phone, "welcome_claimed" to u.welcomeClaimed, "wechat" to u.wechat,
        "daily_limit_override" to u.dailyLimitOverride, "banned_until" to u.bannedUntil)

    /** {success, token, user}: the answer of every sign-in. */
    fun signedIn(u: User): Map<String, Any?> {
        u.lastActive = now()
        return ok("token" to issueToken(u), "user" to userJson(u))
    }

    // ── media ──
    /** Keeps [bytes] and returns their absolute URL on this server. */
    fun storeMedia(bytes: ByteArray, ext: String, contentType: String = contentTypeOf(ext)): String {
        val name = "${randomToken(12)}.$ext"
        media[name] = Raw(bytes, contentType)
        return baseUrl + "api/media/$name"
    }

    fun contentTypeOf(ext: String) = when (ext.lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "wav" -> "audio/wav"; "mp3" -> "audio/mpeg"
        "mp4" -> "video/mp4"; "html" -> "text/html; charset=utf-8"; else -> "application/octet-stream"
    }

    fun randomToken(bytes: Int = 16): String {
        val b = ByteArray(bytes).also { random.nextBytes(it) }
        return b.joinToString("") { "%02x".format(it) }
    }

    fun randomCode(digits: Int = 6): String = (1..digits).joinToString("") { random.nextInt(10).toString() }
}

/** {success: true, ...pairs}: the flat envelope the app reads. */
fun ok(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf<String, Any?>("success" to true).apply { putAll(pairs) }

/** A business error: HTTP 200 with success false and the message shown to the user. */
fun fail(message: String): Map<String, Any?> = linkedMapOf("success" to false, "message" to message)

/** One request, with its path parameters, query, body and caller. */
class Call(val server: StubServer, val exchange: HttpExchange, val params: Map<String, String>, val body: ByteArray) {
    val method: String get() = exchange.requestMethod
    val ip: String get() = exchange.remoteAddress.address.hostAddress

    fun param(name: String): String = params.getValue(name)
    fun intParam(name: String): Int = param(name).toIntOrNull() ?: throw HttpError(422, "$name 无效")

    val query: Map<String, String> by lazy { parseForm(exchange.requestURI.rawQuery ?: "") }
    fun query(name: String): String? = query[name]

    private val contentType: String get() = exchange.requestHeaders.getFirst("Content-Type") ?: ""

    /** The JSON body (empty when there is none). */
    val json: JsonObject by lazy {
        if (body.isEmpty()) JsonObject()
        else try { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { throw HttpError(422, "JSON 无效") }
    }
    fun has(key: String): Boolean = json.has(key) && !json[key].isJsonNull
    fun str(vararg keys: String): String? = keys.firstNotNullOfOrNull { k -> json[k]?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } }
    fun int(vararg keys: String): Int? = str(*keys)?.toDoubleOrNull()?.toInt()
    fun double(vararg keys: String): Double? = str(*keys)?.toDoubleOrNull()
    fun bool(vararg keys: String): Boolean? = str(*keys)?.let { it == "true" || it == "1" }
    fun element(key: String): JsonElement? = json[key]

    /** application/x-www-form-urlencoded fields. */
    val form: Map<String, String> by lazy { parseForm(String(body, Charsets.UTF_8)) }

    /** multipart/form-data parts by name. */
    val parts: Map<String, Part> by lazy { parseMultipart() }

    /** The caller from "Authorization: Bearer <jwt>"; null when the header is absent or the token bad. */
    val user: User? by lazy {
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.let { server.userOfToken(it) }
    }

    /** The caller, or 401 (only for a missing, bad or expired token). */
    fun requireUser(): User = (user ?: throw HttpError(401, "登录已过期，请重新登录")).also { it.lastActive = now() }

    /** The caller if an administrator, else 403 (401 without a valid token). */
    fun requireAdmin(): User = requireUser().also { if (!it.isAdmin) throw HttpError(403, "无管理员权限") }

    private fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to "" else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

    private fun parseMultipart(): Map<String, Part> {
        val boundary = Regex("boundary=\"?([^\";]+)").find(contentType)?.groupValues?.get(1) ?: return emptyMap()
        val text = String(body, Charsets.ISO_8859_1)
        val out = LinkedHashMap<String, Part>()
        for (chunk in text.split("--$boundary").drop(1)) {
            if (chunk.startsWith("--")) break
            val headEnd = chunk.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = chunk.substring(0, headEnd)
            val data = chunk.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val type = Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "text/plain"
            out[name] = Part(name, filename, type, data)
        }
        return out
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    StubServer(port).start()
}
