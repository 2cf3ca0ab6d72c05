/*
 * Stub server (backend stand-in): sign-up, sign-in and the signed-in user. Email and SMS codes are
 * random and "delivered" to the dev mailbox (StubServer.mailbox), the stand-in for mail and SMS.
 */
package stubserver

const val REGISTER_POINTS = 100
const val WELCOME_POINTS = 100
const val CODE_TTL_MS = 10 * 60_000L
const val CODE_RESEND_MS = 60_000L

class AuthState {
    class Code(val code: String, val sentAt: Long = System.currentTimeMillis())
    /** Pending codes by (email or phone, type). */
    val codes = HashMap<Pair<String, String>, Code>()
}

val StubServer.auth: AuthState get() = stateOf("auth") { AuthState() }

/** Sends a new random code to [to] (email or phone) for [type]; an error message when refused. */
fun StubServer.sendCode(to: String, type: String): String? {
    val key = to.lowercase() to type
    val last = auth.codes[key]
    if (last != null && System.currentTimeMillis() - last.sentAt < CODE_RESEND_MS) return "发送过于频繁，请稍后再试"
    val code = randomCode()
    auth.codes[key] = AuthState.Code(code)
    mailbox.deliver(to, type, code)
    return null
}

/** True once for the right, unexpired code of [to] and [type]. */
fun StubServer.consumeCode(to: String, type: String, code: String?): Boolean {
    val key = to.lowercase() to type
    val c = auth.codes[key] ?: return false
    if (c.code != code || System.currentTimeMillis() - c.sentAt > CODE_TTL_MS) return false
    auth.codes.remove(key)
    return true
}

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val PHONE = Regex("^1\\d{10}$")

fun StubServer.banned(u: User) = u.bannedUntil > System.currentTimeMillis() / 1000

fun StubServer.installAuth() {
    post("auth/send-code") { call ->
        val email = call.str("email")?.trim() ?: ""
        val type = call.str("type") ?: "register"
        val registered = users.values.any { it.email.equals(email, true) }
        when {
            !EMAIL.matches(email) -> fail("邮箱格式不正确")
            type == "register" && registered -> fail("该邮箱已注册")
            type == "reset" && !registered -> fail("该邮箱未注册")
            else -> sendCode(email, type)?.let { fail(it) } ?: ok("message" to "验证码已发送")
        }
    }

    get("auth/email-code-status") { call ->
        val email = call.query("email") ?: ""
        val type = call.query("type") ?: "register"
        ok("status" to if (auth.codes.containsKey(email.lowercase() to type)) "sent" else "missing")
    }

    post("auth/register") { call ->
        val email = call.str("email")?.trim() ?: ""
        val username = call.str("username")?.trim() ?: ""
        val password = call.str("password") ?: ""
        when {
            call.bool("agree_terms") != true -> fail("请先同意用户协议")
            !EMAIL.matches(email) -> fail("邮箱格式不正确")
            username.length !in 2..20 -> fail("用户名需为 2-20 个字符")
            password.length < 6 -> fail("密码至少 6 位")
            users.values.any { it.email.equals(email, true) } -> fail("该邮箱已注册")
            users.values.any { it.username == username } -> fail("用户名已被占用")
            !consumeCaptcha(call.str("captcha_token")) -> fail("请先完成人机验证")
            !consumeCode(email, "register", call.str("code")) -> fail("验证码错误或已过期")
            else -> signedIn(createUser(email, username, password, points = REGISTER_POINTS))
        }
    }

    post("auth/login") { call ->
        val account = call.str("account")?.trim() ?: ""
        val captchaToken = call.str("captcha_token") ?: ""
        val u = findAccount(account)
        when {
            // Auto-login sends no captcha; a given one must have passed.
            captchaToken.isNotEmpty() && !consumeCaptcha(captchaToken) -> fail("人机验证已失效，请重新验证")
            u == null || u.passwordHash.isEmpty() || u.passwordHash != hash(call.str("password") ?: "") -> fail("账号或密码错误")
            banned(u) -> fail("账号已被封禁")
            else -> signedIn(u)
        }
    }

    post("auth/forgot-password") { call ->
        val email = call.str("email")?.trim() ?: ""
        val newPassword = call.str("new_password") ?: ""
        val u = users.values.firstOrNull { it.email.equals(email, true) }
        when {
            u == null -> fail("该邮箱未注册")
            newPassword.length < 6 -> fail("密码至少 6 位")
            !consumeCaptcha(call.str("captcha_token")) -> fail("请先完成人机验证")
            !consumeCode(email, "reset", call.str("code")) -> fail("验证码错误或已过期")
            else -> { u.passwordHash = hash(newPassword); ok("message" to "密码已重置，请重新登录") }
        }
    }

    post("auth/send-phone-code") { call ->
        val phone = call.str("phone")?.trim() ?: ""
        if (!PHONE.matches(phone)) fail("手机号格式不正确")
        else sendCode(phone, "phone")?.let { fail(it) } ?: ok("message" to "验证码已发送")
    }

    post("auth/phone-login") { call ->
        val phone = call.str("phone")?.trim() ?: ""
        val nickname = call.str("nickname")?.trim() ?: ""
        val password = call.str("password") ?: ""
        val known = users.values.firstOrNull { it.phone == phone }
        when {
            !PHONE.matches(phone) -> fail("手机号格式不正确")
            !consumeCode(phone, "phone", call.str("code")) -> fail("验证码错误或已过期")
            known != null -> if (banned(known)) fail("账号已被封禁") else signedIn(known)
            nickname.isNotEmpty() && users.values.any { it.username == nickname } -> fail("昵称已被占用")
            else -> signedIn(createUser("", nickname.ifEmpty { "用户" + phone.takeLast(4) + randomCode(2) }, password,
                points = REGISTER_POINTS, phone = phone))
        }
    }

    get("auth/me") { call -> ok("user" to userJson(call.requireUser())) }

    post("auth/claim-welcome") { call ->
        val u = call.requireUser()
        if (u.welcomeClaimed) ok("amount" to 0, "message" to "已领取过新人福利")
        else {
            u.welcomeClaimed = true
            grant(u, WELCOME_POINTS, "新人福利")
            ok("amount" to WELCOME_POINTS, "message" to "领取成功")
        }
    }
}
