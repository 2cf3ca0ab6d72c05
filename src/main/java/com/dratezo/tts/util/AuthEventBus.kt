package com.dratezo.tts.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Global event bus for auth state changes */
object AuthEventBus {
    private val _events = MutableSharedFlow<AuthEvent>(
        extraBufferCapacity = 1,
    )
    val events: SharedFlow<AuthEvent> = _events.asSharedFlow()

    fun send(event: AuthEvent) {
        // tryEmit never suspends. With no collector the event is lost. A slow collector gets one
        // buffered event, and later ones are dropped.
        _events.tryEmit(event)
    }
}
