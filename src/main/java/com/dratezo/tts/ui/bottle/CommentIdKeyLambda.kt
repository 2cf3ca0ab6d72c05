package com.dratezo.tts.ui.bottle

import com.dratezo.tts.data.model.MomentComment

/** LazyColumn 评论 key：评论 id。 */
internal val CommentIdKeyLambda: (MomentComment) -> Int = { it.id }
