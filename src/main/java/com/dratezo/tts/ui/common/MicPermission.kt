/*
 * Guards recording behind RECORD_AUDIO from a composable. The returned lambda returns true only
 * when the permission is already held. Otherwise it returns false and either launches the system
 * prompt or raises the settings dialog. The launcher callback and the lambda share the remembered
 * askedOnce and showSettings state, and setting showSettings makes the next recomposition show the
 * dialog.
 */
package com.dratezo.tts.ui.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dratezo.tts.ui.community.AppConfirmDialog

/**
 * 麦克风权限守卫。Composable 内调用：
 *   val requestMic = rememberMicPermission { /* 权限刚授予，直接执行后续动作 */ }
 * 然后在「点击录音」之前调用 requestMic()；返回 false 表示还在弹系统框或走去设置流程。
 *
 * - 已授予：立即返回 true（调用方可继续执行）
 * - 未授予：弹系统权限框；用户拒绝且「不再询问」→ 弹自绘框跳系统设置；首次拒绝 → Toast 提示
 * - 授予后回调 onGranted，由调用方自行继续原动作（如 录音?.start()）
 */
@Composable
fun rememberMicPermission(onGranted: () -> Unit): () -> Boolean {
    val context = LocalContext.current
    val showSettings = remember { mutableStateOf(false) }
    val askedOnce = remember { mutableStateOf(false) }
    val activity = remember { findActivity(context) }
    val perm = Manifest.permission.RECORD_AUDIO

    // The result callback marks askedOnce, so only later requests can treat a missing rationale as
    // permanent denial.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        askedOnce.value = true
        if (granted) {
            onGranted()
        } else {
            // After a denial, no rationale means "don't ask again" was chosen. Without an Activity
            // this is false, so the user only gets the toast.
            val permanentlyDenied = activity?.let { !ActivityCompat.shouldShowRequestPermissionRationale(it, perm) } ?: false
            if (permanentlyDenied) {
                showSettings.value = true
            } else {
                Toast.makeText(context, "需要麦克风权限才能录音，请允许", Toast.LENGTH_SHORT).show()
            }
        }
    }

    val request: () -> Boolean = {
        val granted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
        if (granted) true
        else {
            // Before the first prompt the rationale check is also false, so askedOnce keeps a
            // first request from jumping straight to settings.
            val permanentlyDenied = askedOnce.value && activity?.let { !ActivityCompat.shouldShowRequestPermissionRationale(it, perm) } ?: false
            if (permanentlyDenied) showSettings.value = true else launcher.launch(perm)
            false
        }
    }

    if (showSettings.value) {
        val onOpenSettings = {
            openAppSettings(context)
            showSettings.value = false
        }
        // remember(key1)：key 相同就复用上次的 lambda 实例
        val onDismiss = remember(showSettings) { { showSettings.value = false } }
        AppConfirmDialog(
            title = "开启麦克风权限",
            message = "请在系统设置中允许「麦克风」权限，否则无法录音。",
            confirmText = "去设置",
            onConfirm = onOpenSettings,
            onDismiss = onDismiss
        )
    }

    return request
}

private fun findActivity(context: Context): Activity? {
    var ctx = context
    // Unwraps nested ContextWrappers until an Activity is found, or returns null.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

private fun openAppSettings(context: Context) {
    // Any exception from starting the settings screen is swallowed, so the tap does nothing.
    try {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    } catch (_: Exception) {}
}
