package com.dratezo.tts.ui.community

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private fun AudioPickerAction(audioPicker: ManagedActivityResultLauncher<String, Uri?>): () -> Unit =
    { audioPicker.launch("audio/*") }
