package com.dratezo.tts.ui.bottle

/** contentType：评论项统一 null。 */
internal val InlineCommentSectionNullTypeLambda: (Any?) -> Nothing? = { null }
