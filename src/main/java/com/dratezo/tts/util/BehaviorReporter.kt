/*
 * Reports user actions to the behavior repository on IO coroutines, so callers never wait and get
 * no result back.
 */
package com.dratezo.tts.util

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户行为上报服务。
 */
object BehaviorReporter {
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 在后台协程中上报用户行为，不等待结果。
     */
    fun report(
        action: String,
        targetType: String = "",
        targetId: String = "",
        category: String = "",
        tag: String = ""
    ) {
        // Each call launches its own coroutine, and optional fields the caller leaves out are
        // passed on as empty strings.
        scope.launch {
            val repo = AppServices.behaviorRepo
            val success = repo.track(
                action,
                targetType,
                targetId,
                category,
                tag,
            ) is ApiResult.Success
        }
    }
}
