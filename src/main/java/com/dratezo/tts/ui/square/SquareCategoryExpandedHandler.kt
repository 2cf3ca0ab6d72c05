/*
 * Wraps a Boolean MutableState as a (Boolean) -> Unit callback; each call overwrites the stored
 * flag.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableState

/** 分类展开状态设置器，供 Compose 中使用具名回调 */
internal class SquareCategoryExpandedHandler(
    private val categoryExpanded: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        categoryExpanded.value = value
    }
}
