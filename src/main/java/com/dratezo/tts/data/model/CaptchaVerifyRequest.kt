/*
 * Pairs a challenge token with an integer x position for verification.
 */
package com.dratezo.tts.data.model

data class CaptchaVerifyRequest(val token: String, val x: Int)
