package com.dratezo.tts.ui.bottle

/** 默认的空回调（忽略传入的整数）。 */
internal val InlineCommentSectionNoOpIntLambda: (Int) -> Unit = {}
