/*
 * Trims an email, then matches it against a simple address pattern.
 */
package com.dratezo.tts.util

object Validator {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isValidEmail(email: String): Boolean = EMAIL.matches(email.trim())
}
