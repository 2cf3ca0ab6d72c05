/*
 * A shared no-op callback for any place that needs a () -> Unit action.
 */
package com.dratezo.tts.ui.social

private object DmChatScreenEmptyAction : () -> Unit {
    override fun invoke() {}
}
