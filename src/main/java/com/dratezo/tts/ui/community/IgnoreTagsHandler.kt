/*
 * A shared tag callback that drops every list it receives and changes no state.
 */
package com.dratezo.tts.ui.community

internal object IgnoreTagsHandler : (List<String>) -> Unit {
    override fun invoke(tags: List<String>) {
        // 忽略标签
    }
}
