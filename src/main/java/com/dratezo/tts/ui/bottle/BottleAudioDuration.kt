/*
 * Runs bytesDurationSec on the IO dispatcher to get seconds from audio bytes.
 */
package com.dratezo.tts.ui.bottle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bottleAudioDurationSec(bytes: ByteArray) = withContext(Dispatchers.IO) {
  bytesDurationSec(bytes)
}
