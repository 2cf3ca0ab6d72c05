/*
 * A stateless zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.dratezo.tts.ui.community

private object CommunityScreenUnitNoOp : () -> Unit { override fun invoke(): Unit = Unit }
