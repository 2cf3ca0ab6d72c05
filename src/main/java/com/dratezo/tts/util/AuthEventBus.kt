package com.dratezo.tts.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Global event bus for auth state changes */
object AuthEventBus {
    private val _events = MutableSharedFlow<AuthEvent>(
        extraBufferCapacity = 64,
    )
    val events: SharedFlow<AuthEvent> = _events.asSharedFlow()

    fun send(event: AuthEvent) {
        // tryEmit never suspends. With no collector the event is lost. A slow collector gets up to
        // 64 buffered events (a task's completion and the points it changed come together), and
        // later ones are dropped.
        _events.tryEmit(event)
    }
}
