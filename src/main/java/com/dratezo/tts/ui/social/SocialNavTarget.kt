/*
 * Process-wide mutable holder for navigation arguments; clearDm resets the four dm fields,
 * clearProfile only profileUserId.
 */
package com.dratezo.tts.ui.social

// 页面间导航传参用的临时目标（私信对象、个人主页用户）
object SocialNavTarget {
    var dmConvId = 0
    var dmUserId = 0
    var profileUserId = 0
    var dmName = ""
    var dmAvatar = ""

    fun clearDm() { dmConvId = 0; dmUserId = 0; dmName = ""; dmAvatar = "" }
    fun clearProfile() { profileUserId = 0 }
}
