package com.dratezo.tts.ui.community.comment

import com.dratezo.tts.data.model.MomentComment

/**
 * 列表项包装：评论及其是否可见
 */
data class DisplayRow(
    val moment: MomentComment,
    val visible: Boolean
)
