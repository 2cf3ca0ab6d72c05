/*
 * Shows a dialog after a post is published, with the reward points from a PublishResult and a
 * one-shot gold glow that grows and fades, then passes those points back through onConfirm. One
 * Animatable drives the glow: LaunchedEffect(Unit) animates it from 0 to 1 over 700 ms when the
 * dialog first composes, and the Canvas reads its value on each frame to redraw.
 */
package com.dratezo.tts.ui.community

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dratezo.tts.data.model.PublishResult

/**
 * 发布动态后的积分奖励弹窗。
 */
@Composable
fun MomentRewardDialog(
    result: PublishResult,
    onConfirm: (Int) -> Unit
) {
    // remember keeps the same Animatable across recompositions, so the animation does not restart.
    val sparkle = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        sparkle.snapTo(0f)
        sparkle.animateTo(1f, tween(durationMillis = 700, easing = LinearOutSlowInEasing))
    }

    // Dismissing by back or an outside tap also calls onConfirm with the points, the same as the
    // button; the caller must stop showing the dialog.
    Dialog(onDismissRequest = { onConfirm(result.rewardPoints) }) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xFFFFF6E0)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.size(120.dp), contentAlignment = Alignment.Center) {
                    /** 两层光圈随进度扩大并淡出 */
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        val progress = sparkle.value
                        val center = Offset(size.width / 2f, size.height / 2f)
                        val gold = Color(0xFFFFD54F)
                        // The outer radius grows from 0.4 to 0.9 of the smaller canvas side; at
                        // progress 0.5 it is 0.65.
                        val radius = (0.4f + progress * 0.5f) * size.minDimension
                        // base falls from 1 to 0, so the outer alpha goes from 0.5 to 0 and the
                        // inner from 0.6 to 0.
                        val base = 1f - progress
                        drawCircle(gold, radius = radius, center = center, alpha = base * 0.5f)
                        // The inner circle grows from 0.2 to 0.55 of the smaller side.
                        drawCircle(
                            Color(0xFFFFF3B0),
                            radius = size.minDimension * (0.2f + progress * 0.35f),
                            center = center,
                            alpha = base * 0.6f
                        )
                    }
                    // The text is declared after the Canvas, so it draws on top of the circles.
                    Text(text = "+${result.rewardPoints}")
                }
                Button(onClick = { onConfirm(result.rewardPoints) }) {
                    Text(text = "知道了")
                }
            }
        }
    }
}
