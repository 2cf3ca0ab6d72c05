/*
 * Events carried on AuthEventBus: three signals without data, plus points changes and completed
 * task labels.
 */
package com.dratezo.tts.util

/** App-wide authentication events */
sealed class AuthEvent {
    data object TokenExpired : AuthEvent()
    data object ForceLogout : AuthEvent()
    data object AppForeground : AuthEvent()
    data class PointsUpdated(val points: Int) : AuthEvent()
    data class TaskCompleted(val label: String) : AuthEvent()
}
