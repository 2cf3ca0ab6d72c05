/*
 * Draws the composer's action row, whose buttons act on state owned by the caller: the text field
 * value and the emoji-panel flag. The mention and emoji buttons write those states directly. The
 * image and audio buttons only launch pickers, so the chosen URIs come back through callbacks the
 * caller registered.
 */
package com.dratezo.tts.ui.community

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.SentimentSatisfied
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.ui.community.composer.insertAtCursor

// Right-aligned row of composer actions: mention, emoji toggle, image and audio pickers.
@Composable
internal fun ComposerActionRow(
    content: MutableState<TextFieldValue>,
    showEmoji: MutableState<Boolean>,
    imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    audioPicker: ManagedActivityResultLauncher<String, Uri?>,
) {
    // Arrangement.End packs the buttons at the right edge of the full-width row.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        // Stores the whole value that insertAtCursor returns, so the text and the selection change
        // in one state write.
        IconButton({ content.value = insertAtCursor(content.value, "@昵称") }, Modifier.size(30.dp)) { Text("@", color = Color(0xFF8FA0AF), fontSize = 18.sp) }
        // Each tap toggles the flag; showing the panel is left to whatever reads showEmoji.
        IconButton({ showEmoji.value = !showEmoji.value }, Modifier.size(30.dp)) { Icon(androidx.compose.material.icons.Icons.Rounded.SentimentSatisfied, "表情", Modifier.size(17.dp), Color(0xFFC8D2C8)) }
        IconButton({ imagePicker.launch("image/*") }, Modifier.size(30.dp)) { Icon(Icons.Rounded.Image, "图片", Modifier.size(17.dp), Color(0xFF888888)) }
        IconButton({ audioPicker.launch("audio/*") }, Modifier.size(30.dp)) { Icon(Icons.Rounded.MusicNote, "音频", Modifier.size(17.dp), Color(0xFF888888)) }
    }
}
