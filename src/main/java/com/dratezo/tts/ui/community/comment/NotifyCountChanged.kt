/*
 * Passed to load by deleteCommentAndReload; because total is read on each call, it reports later
 * updates rather than the value at construction.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableIntState

/**
 * 删除评论后重新加载完成时调用。
 * invoke 读取当前 total 并回调外层。
 */
class NotifyCountChanged(
    private val onCountChanged: (Int) -> Unit,
    private val total: MutableIntState,
) : () -> Unit {
    override fun invoke() = onCountChanged(total.intValue)
}
