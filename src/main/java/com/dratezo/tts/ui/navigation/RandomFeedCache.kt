/*
 * A process-wide singleton whose @Volatile field makes each write visible to other threads at
 * once.
 */
package com.dratezo.tts.ui.navigation

import com.dratezo.tts.data.model.Moment

/** 随机背景用的动态列表缓存；刷新背景时清空 */
object RandomFeedCache {
    @Volatile
    var moments: List<Moment>? = null

    fun clear() {
        moments = null
    }
}
