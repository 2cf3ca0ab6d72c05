/*
 * Shows the user's avatar as a tappable circle that drives a pick, crop and upload flow. A system
 * content picker decodes the chosen image into picked. A non-null picked shows AvatarCropDialog,
 * and clearing picked closes it. The cropped bytes upload in a coroutine while uploading blocks
 * further taps. onUpdated lets the caller refresh the user after a successful upload.
 */
package com.dratezo.tts.ui.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/** 头像：点击选图 → 裁剪 → 上传，成功后回调 [onUpdated]。 */
@Composable
fun ProfileAvatar(user: UserInfo?, onUpdated: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var picked by remember { mutableStateOf<Bitmap?>(null) }
    var uploading by remember { mutableStateOf(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // A decode failure and a null stream both leave picked null, which shows a toast
            // instead of the crop dialog.
            picked = runCatching { ctx.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
            if (picked == null) Toast.makeText(ctx, "无法读取图片", Toast.LENGTH_SHORT).show()
        }
    }

    Box(
        Modifier.size(64.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary)
            .clickable(enabled = user != null && !uploading) { picker.launch("image/*") },
        contentAlignment = Alignment.Center,
    ) {
        // A missing or blank URL falls back to the first character of the username in upper case,
        // or "?" when there is no user.
        if (!user?.avatarUrl.isNullOrBlank()) {
            AsyncImage(user!!.avatarUrl, "头像", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Text(user?.username?.take(1)?.uppercase() ?: "?", color = MaterialTheme.colorScheme.onPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
    }

    picked?.let { bmp ->
        AvatarCropDialog(
            source = bmp,
            onCancel = { picked = null },
            onCropped = { bytes ->
                picked = null
                uploading = true
                scope.launch {
                    // picked was already cleared, so the dialog is closed before the network call.
                    // An error shows the repository's message and does not call onUpdated.
                    when (val r = AppServices.authRepo.uploadAvatar(bytes)) {
                        is ApiResult.Success -> {
                            Toast.makeText(ctx, "头像已更新", Toast.LENGTH_SHORT).show()
                            onUpdated()
                        }
                        is ApiResult.Error -> Toast.makeText(ctx, r.message, Toast.LENGTH_SHORT).show()
                    }
                    // This runs after either result branch and re-enables tapping.
                    uploading = false
                }
            },
        )
    }
}
