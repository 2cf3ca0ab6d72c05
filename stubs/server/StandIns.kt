/*
 * Stub server (backend stand-in): plain stand-ins for outside services that can't be had here,
 * each only letting the app's code run:
 * - payment (Alipay, WeChat Pay): orders are created and stay unpaid (only admin confirm pays);
 * - WeChat QR sign-in: a local page redirects to the callback with a random code, which signs in
 *   one simulated WeChat account;
 * - speech-to-text, text rewrite and translation: no served package does them; they answer with
 *   what they were given.
 * Also the app version the update checker reads (StubServer.standIns.appVersion, set by tests).
 */
package stubserver


class Product(val id: String, val type: String, val name: String, val price: Double, val points: Int, val days: Int = 0)

class Order(val orderId: String, val userId: Int, val username: String, val product: Product, val platform: String,
            var status: String = "pending", val createdAt: Long = System.currentTimeMillis() / 1000,
            var paidAt: Long? = null, var transactionId: String = "")

class AppVersion(val versionCode: Int, val version: String, val releaseNotes: String = "", val url: String = "", val forceUpdate: Boolean = false)

class StandInState(openId: String) {
    val products = listOf(
        Product("vip_month", "vip", "月度会员", 25.0, 3000, 30),
        Product("vip_quarter", "vip", "季度会员", 68.0, 10000, 90),
        Product("vip_year", "vip", "年度会员", 238.0, 40000, 365),
        Product("points_1000", "points", "1000 积分", 6.0, 1000),
        Product("points_5000", "points", "5000 积分", 28.0, 5000),
        Product("points_20000", "points", "20000 积分", 98.0, 20000),
    )
    val orders = LinkedHashMap<String, Order>()
    /** The one simulated WeChat account that scans the QR page. */
    val wechatOpenId = openId
    val wechatCodes = HashSet<String>()
    /** What app/version answers; by default the app's own version, so no update is offered. */
    var appVersion = AppVersion(216, "3.11.46")
}

val StubServer.standIns: StandInState get() = stateOf("standins") { StandInState("wx_" + randomToken(8)) }

/** Pays [order]: grants its points, and VIP days for a VIP product (admin confirm). */
fun StubServer.fulfil(order: Order) {
    if (order.status == "paid") return
    order.status = "paid"; order.paidAt = System.currentTimeMillis() / 1000; order.transactionId = "T" + randomCode(16)
    val u = users[order.userId] ?: return
    grant(u, order.product.points, "购买 " + order.product.name)
    if (order.product.type == "vip") {
        val nowS = System.currentTimeMillis() / 1000
        u.isVip = true; u.vipType = order.product.id
        u.vipExpireTime = maxOf(u.vipExpireTime, nowS) + order.product.days * 86400L
    }
}

/** The simulated WeChat account's openid for a code from the QR page, once; null otherwise. */
fun StubServer.consumeWechatCode(code: String?): String? = if (standIns.wechatCodes.remove(code ?: "")) standIns.wechatOpenId else null

fun StubServer.installStandIns() {
    get("payment/products") {
        val p = standIns.products
        ok("vip_options" to p.filter { it.type == "vip" }.map { linkedMapOf("id" to it.id, "name" to it.name, "price" to it.price,
                "points" to it.points, "days" to it.days, "product_type" to it.type) },
            "points_packs" to p.filter { it.type == "points" }.map { linkedMapOf("id" to it.id, "name" to it.name,
                "price" to it.price, "points" to it.points, "small" to (it.price < 50)) })
    }

    // Alipay (payment/create, pay_url) and WeChat (payment/wechat/create, code_url): the same unpaid order.
    for ((platform, path, urlKey) in listOf(Triple("alipay", "payment", "pay_url"), Triple("wechat", "payment/wechat", "code_url"))) {
        post("$path/create") { call ->
            val u = call.requireUser()
            val product = standIns.products.firstOrNull { it.id == call.str("product_id") } ?: return@post fail("商品不存在")
            val order = Order("P" + System.currentTimeMillis() + randomCode(4), u.id, u.username, product, platform)
            standIns.orders[order.orderId] = order
            ok("order_id" to order.orderId, "amount" to product.price, urlKey to baseUrl + "pay/${order.orderId}")
        }
        get("$path/status/{id}") { call ->
            val u = call.requireUser()
            val o = standIns.orders[call.param("id")]?.takeIf { it.userId == u.id } ?: return@get fail("订单不存在")
            ok("status" to o.status, "paid" to (o.status == "paid"), "transaction_id" to o.transactionId)
        }
    }
    get("/pay/{id}") { call ->
        val o = standIns.orders[call.param("id")] ?: throw HttpError(404, "订单不存在")
        Raw("<html><body><p>支付替身：订单 ${o.orderId}（${o.product.name}，¥${o.product.price}）不会被支付。</p></body></html>"
            .toByteArray(), "text/html; charset=utf-8")
    }

    get("auth/wechat-qr/authorize") { ok("url" to baseUrl + "wechat-qr/scan") }
    get("/wechat-qr/scan") {
        val code = randomToken(8)
        standIns.wechatCodes += code
        Raw(ByteArray(0), "text/html", 302, mapOf("Location" to apiUrl + "auth/wechat-qr/callback?code=$code"))
    }
    get("auth/wechat-qr/callback") { call ->
        val openId = consumeWechatCode(call.query("code")) ?: return@get fail("授权码无效或已过期")
        val u = users.values.firstOrNull { it.wechat == openId }
            ?: createUser("", "微信用户" + randomCode(4), "", points = REGISTER_POINTS).also { it.wechat = openId }
        if (banned(u)) fail("账号已被封禁") else signedIn(u)
    }

    post("stt/transcribe") { call ->
        call.requireUser()
        val file = call.parts["file"] ?: return@post fail("请上传音频文件")
        val seconds = wavDurationMs(file.bytes) / 1000.0
        ok("text" to "（语音转文字替身：收到 ${file.filename ?: "音频"}，${file.bytes.size} 字节，未接入识别服务）", "duration" to seconds)
    }

    post("rewrite") { call ->
        val text = call.str("text")?.trim() ?: ""
        if (text.isEmpty()) fail("请输入文本") else ok("text" to text.replace(Regex("\\s+"), " "))
    }

    post("translator/translate") { call ->
        val text = call.str("text") ?: ""
        if (text.isBlank()) fail("请输入要翻译的文本") else ok("text" to text, "result" to text)
    }

    get("app/version") {
        val v = standIns.appVersion
        ok("version_code" to v.versionCode, "version_name" to v.version, "release_notes" to v.releaseNotes, "url" to v.url,
            "force_update" to v.forceUpdate)
    }
}
