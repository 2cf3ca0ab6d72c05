/*
 * Shows a modal dialog for registering a cloned voice, with a name field, a list of models to pick
 * from and a confirm button. The composable keeps no state of its own: the caller owns voiceName
 * and modelKey, gets each edit through the change callbacks and passes the new values back in, so
 * what is shown only changes once the caller updates them. Both a dismiss request and the header's
 * dismiss action go to onDismiss.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.ui.components.GradientButton

@Composable
internal fun CloneRegisterSheet(
    models: List<CloneModel>,
    voiceName: String,
    modelKey: String,
    onVoiceNameChange: (String) -> Unit,
    onModelKeyChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the Surface's fillMaxWidth(0.92f) size the dialog
    // against the whole window width rather than the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 8.dp,
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .wrapContentHeight()
        ) {
            Column {
                DialogGradientHeader(
                    icon = Icons.Default.Mic,
                    title = "注册克隆音色",
                    subtitle = "上传音频后，填写信息即可完成注册",
                    onDismiss = onDismiss
                )
                // Only this body column scrolls, so the header above it stays in place however
                // long the model list grows.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp)
                ) {
                    // An edit that would go over the cap is dropped whole, not cut short, so
                    // pasting text that is too long leaves the field as it was.
                    OutlinedTextField(
                        value = voiceName,
                        // Voice name is capped at 10 characters
                        onValueChange = { if (it.length <= 10) onVoiceNameChange(it) },
                        textStyle = MaterialTheme.typography.bodyMedium,
                        label = { Text("音色名称") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(14.dp))
                    Text(
                        text = "选择模型",
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(Modifier.height(8.dp))
                    // A row is marked selected when its key equals modelKey, so no row is marked
                    // while modelKey matches no model (for example an empty key), and several rows
                    // are marked if models share a key.
                    models.forEach { model ->
                        val isSelected = model.key == modelKey
                        ModelSelectRow(
                            model = model,
                            selected = isSelected,
                            onClick = { onModelKeyChange(model.key) }
                        )
                        Spacer(Modifier.height(6.dp))
                    }
                    Spacer(Modifier.height(16.dp))
                    // onConfirm takes no arguments and nothing is checked here, so the caller
                    // reads the name and model from its own state when handling it.
                    GradientButton(
                        text = "确认注册",
                        onClick = onConfirm,
                        modifier = Modifier.fillMaxWidth(),
                        height = 50
                    )
                }
            }
        }
    }
}
