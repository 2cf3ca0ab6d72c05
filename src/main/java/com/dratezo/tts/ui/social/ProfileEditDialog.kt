/*
 * Shows a dialog for choosing which profile sections other users can see. The picked set starts as
 * just "moments" and is replaced by the server's list once the load succeeds. Each row adds or
 * removes its key from that set. Save runs the repository call on the composition's coroutine
 * scope and shows a toast with the result. On success it hands the exact list it sent to onSaved,
 * and the saving flag blocks repeat taps until the call returns.
 */
package com.dratezo.tts.ui.social

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.composer.SynthCheckbox
import kotlinx.coroutines.launch

/** 个人主页可见性编辑弹窗：从后端拉取当前公开板块，保存时 moments 始终包含在内。 */
@Composable
fun ProfileEditDialog(onDismiss: () -> Unit, onSaved: (List<String>) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = AppServices.socialRepo
    // If the load fails, this default stays in place, so the dialog shows only "moments" as
    // checked.
    var picked by remember { mutableStateOf(setOf("moments")) }
    var loading by remember { mutableStateOf(true) }
    var saving by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        val r = repo.profileVisibility()
        // A successful load overwrites the whole set, which discards any toggles the user made
        // before the response arrived.
        if (r is ApiResult.Success) picked = r.data.toSet()
        loading = false
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            Column(Modifier.padding(20.dp)) {
                Text("编辑主页", color = Color(0xFF1E293B), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(14.dp))
                Text("对外公开板块（他人可查看）",
                    color = Color(0xFF6B6558), fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
                // The map is a linkedMapOf, so the rows appear in insertion order.
                for ((sect, label) in SECTION_LABELS) {
                    val checked = sect in picked
                    // The whole row is clickable as well as the checkbox. It flips the set using
                    // the checked value captured in this composition.
                    Row(Modifier.fillMaxWidth().clickable {
                        picked = if (checked) picked - sect else picked + sect
                    }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        SynthCheckbox(checked = checked, onChange = { c ->
                            picked = if (c) picked + sect else picked - sect
                        })
                        Spacer(Modifier.width(8.dp))
                        Text(label, color = Color(0xFF3D3A33),
                            fontSize = 14.sp)
                    }
                }
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = onDismiss) { Text("取消") }
                    Button(onClick = {
                        if (saving) return@Button
                        saving = true
                        scope.launch {
                            // The set union never duplicates "moments" and appends it only when it
                            // is missing. For example, picked {voices} is sent as [voices,
                            // moments].
                            val sects = (picked + "moments").toList()
                            val r = repo.setProfileVisibility(sects)
                            if (r is ApiResult.Success) {
                                Toast.makeText(ctx, "已保存", Toast.LENGTH_SHORT).show()
                                onSaved(sects)
                            } else {
                                // Any non-success result that is not an ApiResult.Error falls back
                                // to the generic failure text.
                                Toast.makeText(ctx, (r as? ApiResult.Error)?.message ?: "保存失败", Toast.LENGTH_SHORT).show()
                            }
                            // The flag is cleared on both outcomes, so the button is re-enabled
                            // and can be retried after a failure.
                            saving = false
                        }
                    }, modifier = Modifier.weight(1f), enabled = !saving) {
                        // The spinner replaces the label while a save is running.
                        if (saving) CircularProgressIndicator(modifier = Modifier.size(16.dp),
                            color = Color.White, strokeWidth = 2.dp)
                        else Text("保存")
                    }
                }
            }
        }
    }
}

/**
 * The keys are the section identifiers sent to and read from the backend. The values are only the
 * labels shown on screen.
 */
private val SECTION_LABELS = linkedMapOf(
    "moments" to "动态",
    "voices" to "音色",
    "favorites" to "收藏",
    "orders" to "订单",
    "points" to "积分明细",
)
