/*
 * Stub server (backend stand-in): creator gifts (payload under "data"). Registered from Routes.kt.
 */
package stubserver

class CreatorState {
    class Gift(val id: Int, val receiverId: Int, val giverName: String, val giftName: String, val points: Int, val createdAt: String = now())
    val gifts = ArrayList<Gift>()
}

val StubServer.creator: CreatorState get() = stateOf("creator") { CreatorState() }

/** Gift id → name and price in points, as the gift sheet shows them. */
val GIFTS = mapOf("mic" to ("话筒" to 100), "rose" to ("玫瑰" to 200), "rocket" to ("火箭" to 1000))

fun StubServer.installCreator() {
    post("creator/gift") { call ->
        val u = call.requireUser()
        val receiver = users[call.int("receiver_id") ?: 0]
        val (name, price) = GIFTS[call.str("gift_id")] ?: return@post fail("礼物不存在")
        when {
            receiver == null -> fail("用户不存在")
            receiver.id == u.id -> fail("不能给自己送礼物")
            !charge(u, price, "打赏「$name」") -> fail("积分不足")
            else -> {
                grant(receiver, price, "收到$name")
                creator.gifts += CreatorState.Gift(nextId(), receiver.id, u.username, name, price)
                notify(receiver.id, "gift", "收到礼物", "${u.username} 送你一个$name", "user", u.id)
                ok("message" to "已送出$name", "balance" to u.points)
            }
        }
    }

    get("creator/gifts") { call ->
        val u = call.requireUser()
        ok("data" to creator.gifts.filter { it.receiverId == u.id }.reversed().map {
            linkedMapOf("id" to it.id, "giver_name" to it.giverName, "gift_name" to it.giftName,
                "value_points" to it.points, "created_at" to it.createdAt)
        })
    }
}
