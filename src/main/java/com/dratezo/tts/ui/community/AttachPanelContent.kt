/*
 * Shows the attach menu after an 8 dp gap. Picking audio or an image first closes the panel
 * through the shared showAttach state, then opens the matching picker filtered by MIME type.
 */
package com.dratezo.tts.ui.community

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.community.composer.ComposerAttachMenu

/**
 * Attach panel content of [MomentComposerSheet].
 */
@Composable
fun AttachPanelContent(
    showAttach: MutableState<Boolean>,
    audioPicker: ManagedActivityResultLauncher<String, Uri?>,
    imagePicker: ManagedActivityResultLauncher<String, Uri?>
) {
                Spacer(Modifier.height(8.dp))
                // Both callbacks clear showAttach before launching, so the panel does not stay
                // open behind the picker.
                ComposerAttachMenu(
                    onPickAudio = { showAttach.value = false; audioPicker.launch("audio/*") },
                    onPickImage = { showAttach.value = false; imagePicker.launch("image/*") },
                )
}
