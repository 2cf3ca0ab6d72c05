/*
 * Alert dialog listing four fixed setup steps for the reading service, with a single button that
 * closes it.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/** 朗读服务配置教程 */
@Composable
fun ReadingGuideDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("配置教程") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Each step is its own Text in list order; adding a step means adding a string
                // here.
                listOf(
                    "1. 在本页开启朗读服务，保持 APP 在后台运行。",
                    "2. 在系统设置中为 APP 开启自启动、后台运行与锁屏运行，关闭电池优化。",
                    "3. 在阅读 APP 的朗读引擎中添加本地 TTS 地址（本页显示的地址）。",
                    "4. 选择音色后返回阅读 APP，点击朗读即可。",
                ).forEach { Text(it, fontSize = 13.sp) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
    )
}
