/*
 * Holds the MutableIntState rather than an Int, so each invoke reports the total as it stands at
 * that moment.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableIntState

/**
 * 发表评论后重新加载完成时调用。
 * invoke 读取当前 total 并回调外层。
 */
class NotifySendCountChanged(
    private val onCountChanged: (Int) -> Unit,
    private val total: MutableIntState,
) : () -> Unit {
    override fun invoke() = onCountChanged(total.intValue)
}
