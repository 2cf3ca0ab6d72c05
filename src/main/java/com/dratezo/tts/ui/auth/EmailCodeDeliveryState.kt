/*
 * The outcomes awaitEmailCodeDelivery can return after polling.
 */
package com.dratezo.tts.ui.auth

enum class EmailCodeDeliveryState { SENT, FAILED, PENDING }
