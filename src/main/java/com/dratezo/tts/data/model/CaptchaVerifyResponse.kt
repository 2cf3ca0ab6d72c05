/*
 * Verification outcome; message defaults to empty when no text is given.
 */
package com.dratezo.tts.data.model

data class CaptchaVerifyResponse(val success: Boolean, val message: String = "")
