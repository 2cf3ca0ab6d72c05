package com.dratezo.tts.ui.bottle

import com.dratezo.tts.data.model.MomentComment

/** 默认的空回调（忽略传入的评论）。 */
internal val InlineCommentSectionNoOpCommentLambda: (MomentComment) -> Unit = {}
