package com.dratezo.tts.ui.social

// Index callback that intentionally does nothing.
internal fun UserProfileScreenIndexLambda(index: Int) {
}
