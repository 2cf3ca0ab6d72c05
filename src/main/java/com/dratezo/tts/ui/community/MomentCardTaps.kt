package com.dratezo.tts.ui.community

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.Moment

/**
 * Long press shows the user card; tap opens the creator’s profile.
 */
private suspend fun androidx.compose.ui.input.pointer.PointerInputScope.detectMomentTaps(
    showUserCard: MutableState<Boolean>,
    onAvatarClick: (Int) -> Unit,
    m: Moment,
) {
    // A long press only sets showUserCard to true, so whoever reads the flag must clear it. A tap
    // passes the author's userId.
    detectTapGestures(
        onLongPress = { showUserCard.value = true },
        onTap = { onAvatarClick(m.userId) },
    )
}
