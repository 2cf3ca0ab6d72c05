/*
 * Declares three internal states for this package: idle, recording and preview.
 */
package com.dratezo.tts.ui.clone

internal enum class Phase { IDLE, RECORDING, PREVIEW }
