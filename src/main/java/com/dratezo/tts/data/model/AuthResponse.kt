/*
 * Authentication reply that pairs a token string with its UserInfo.
 */
package com.dratezo.tts.data.model

data class AuthResponse(val token: String, val user: UserInfo)
