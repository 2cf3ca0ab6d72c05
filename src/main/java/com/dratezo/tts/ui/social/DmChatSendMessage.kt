/*
 * Sends the trimmed draft, clears it only on success, reloads the conversation and then clears the
 * sending flag, with all state passed in as MutableState holders.
 */
package com.dratezo.tts.ui.social

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.DmMessage
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository

private suspend fun sendDmMessage(
    repo: SocialRepository,
    convId: MutableState<Int>,
    text: MutableState<String>,
    messages: MutableState<List<DmMessage>>,
    sending: MutableState<Boolean>,
) {
    // convId is read again for the reload, so a change during the send makes the reload fetch the
    // new conversation.
    val sent = repo.sendMessage(convId.value, text.value.trim())
    if (sent is ApiResult.Success<*>) {
        text.value = ""
    }
    // 无论发送是否成功都重新拉取消息列表
    val loaded = repo.messages(convId.value)
    (loaded as? ApiResult.Success<*>)?.let {
        // A failed reload leaves the previous list in place.
        @Suppress("UNCHECKED_CAST")
        messages.value = it.data as List<DmMessage>
    }
    sending.value = false
}
