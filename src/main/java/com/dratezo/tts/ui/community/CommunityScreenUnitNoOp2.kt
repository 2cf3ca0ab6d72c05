/*
 * A stateless zero-argument function object that does nothing and returns Unit.
 */
package com.dratezo.tts.ui.community

private object CommunityScreenUnitNoOp2 : () -> Unit { override fun invoke(): Unit = Unit }
