/*
 * Stub server (backend stand-in): the endpoints of the sign-in area that bind a phone or a WeChat
 * account to the signed-in user. Registered from Routes.kt.
 */
package stubserver

private val PHONE_NUMBER = Regex("^1\\d{10}$")

fun StubServer.installSignIn() {
    post("auth/bind-phone") { call ->
        val u = call.requireUser()
        val phone = call.str("phone")?.trim() ?: ""
        when {
            u.phone.isNotEmpty() -> fail("当前账号已绑定手机号")
            !PHONE_NUMBER.matches(phone) -> fail("手机号格式不正确")
            users.values.any { it.phone == phone } -> fail("该手机号已绑定其他账号")
            !consumeCode(phone, "phone", call.str("code")) -> fail("验证码错误或已过期")
            else -> { u.phone = phone; ok("message" to "绑定成功") }
        }
    }

    post("auth/bind-wechat") { call ->
        val u = call.requireUser()
        val openId = consumeWechatCode(call.str("code"))
        when {
            u.wechat.isNotEmpty() -> fail("当前账号已绑定微信")
            openId == null -> fail("授权码无效或已过期")
            users.values.any { it.wechat == openId } -> fail("该微信已绑定其他账号")
            else -> { u.wechat = openId; ok("message" to "绑定成功") }
        }
    }
}
