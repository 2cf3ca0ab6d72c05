package com.dratezo.tts.ui.community

/**
 * 话题的一次性投递目标：调用方写入，目标页读取后 [clear]。
 */
object TopicTarget {
    /** 待跳转的话题名；空串表示无目标 */
    var topic: String = ""

    /** 重置为无目标 */
    fun clear() {
        // An empty string is the "no target" state that readers check for.
        topic = ""
    }
}
