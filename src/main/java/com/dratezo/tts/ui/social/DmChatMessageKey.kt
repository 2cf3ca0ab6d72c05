/*
 * Keys each message by its id, so ids must not repeat within one list.
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.DmMessage

/**
 * 消息项 key:用 [DmMessage.id]。
 */
internal object DmChatMessageKey : (DmMessage) -> Any? {
    override fun invoke(it: DmMessage): Any? = it.id
}
