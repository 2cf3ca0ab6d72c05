/*
 * A function object, so updateAnnouncement can pass it to map like a lambda.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

// 公告更新结果的提示文字; 接口未返回 message 时使用默认文字.
internal object UpdatedMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "已更新"
}
