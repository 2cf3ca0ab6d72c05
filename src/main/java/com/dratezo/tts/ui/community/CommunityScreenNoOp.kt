/*
 * A zero-argument callback that does nothing when invoked.
 */
package com.dratezo.tts.ui.community

private class CommunityScreenNoOp : () -> Unit {
    override fun invoke() {}
}
