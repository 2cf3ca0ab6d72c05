package com.dratezo.tts.ui.community

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.community.composer.ComposerAttachPanel

/**
 * Attach panel content of [MomentComposerSheet].
 */
class AttachPanelContent(
    private val showAttach: MutableState<Boolean>,
    private val audioPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val imagePicker: ManagedActivityResultLauncher<String, Uri?>
) {
    @Composable
    operator fun invoke() {
                Spacer(Modifier.height(8.dp))
                // Each pick only launches the system picker with a MIME filter; the chosen Uri
                // comes back through that launcher's own result callback, not here.
                ComposerAttachPanel(
                    onPickAudio = { audioPicker.launch("audio/*") },
                    onPickImages = { imagePicker.launch("image/*") },
                    onClose = { showAttach.value = false },
                )
    }
}
