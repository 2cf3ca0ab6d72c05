/*
 * Keeps the cached user's info as Compose snapshot state. Its synchronized accessors fall back to
 * defaults when nothing is cached, and local point updates replace the record by copy.
 */
package com.dratezo.tts.data.cache

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dratezo.tts.data.model.UserInfo

object UserInfoCache {

    // Snapshot state, so screens that show the cached user follow its changes.
    private var userInfo: UserInfo? by mutableStateOf(null)

    @Synchronized
    fun set(info: UserInfo) {
        userInfo = info
    }

    @Synchronized
    fun get(): UserInfo? = userInfo

    @Synchronized
    fun getPoints(): Int = userInfo?.points ?: -1

    @Synchronized
    fun getUserId(): Int = userInfo?.id ?: 0

    @Synchronized
    fun getUsername(): String = userInfo?.username ?: ""

    @Synchronized
    fun deductPoints(cost: Int) {
        // This is a no-op when nothing is cached; otherwise the balance is floored at zero, so 5
        // points minus a cost of 8 stores 0.
        userInfo = userInfo?.copy(points = maxOf(0, (userInfo!!.points) - cost))
    }

    @Synchronized
    fun updateWelcomeClaimed(newPoints: Int) {
        userInfo = userInfo?.copy(points = newPoints, welcomeClaimed = true)
    }

    @Synchronized
    fun isCached(): Boolean = userInfo != null

    @Synchronized
    fun clear() {
        userInfo = null
    }

    /** 属性写法的 getUserId() / getPoints() */
    val userId: Int @JvmName("userIdValue") get() = getUserId()
    val points: Int @JvmName("pointsValue") get() = getPoints()
}
