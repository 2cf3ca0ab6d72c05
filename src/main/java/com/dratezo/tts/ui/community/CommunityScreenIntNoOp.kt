/*
 * A stateless function object that accepts an Int and ignores it.
 */
package com.dratezo.tts.ui.community

private object CommunityScreenIntNoOp : (Int) -> Unit { override fun invoke(u: Int) {} }
