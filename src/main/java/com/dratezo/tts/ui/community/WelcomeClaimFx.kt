package com.dratezo.tts.ui.community

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * Welcome claim micro-interaction helpers: bounce scale, success vibration and
 * gold burst overlay.
 */

/**
 * Plays a short success vibration. Silently no-ops when the device reports no
 * vibrator, never throwing.
 */
fun vibrateSuccess(context: Context) {
  val vibrator =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
      manager?.defaultVibrator
    } else {
      @Suppress("DEPRECATION") context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
  if (vibrator == null || !vibrator.hasVibrator()) return
  // Single 60ms tap at the default amplitude.
  vibrator.vibrate(VibrationEffect.createOneShot(60L, VibrationEffect.DEFAULT_AMPLITUDE))
}

/**
 * Tracks a [trigger] counter and returns a bounce scale that springs
 * 1 -> 1.3 -> 1. The effect only fires when [trigger] is positive and differs
 * from the last value it played for (rememberSaveable last-seen guard), so
 * recompositions / state restoration don't re-trigger it.
 */
@Composable
fun rememberClaimBounceScale(trigger: Int): Float {
  val scale = remember { Animatable(1f) }
  // Last trigger value we already animated for - survives rotation via saveable.
  var lastPlayed by rememberSaveable { mutableStateOf(0) }

  LaunchedEffect(trigger) {
    // Zero or negative means no claim yet; since lastPlayed starts at 0, a zero trigger would be
    // skipped anyway.
    if (trigger <= 0) return@LaunchedEffect
    // Only animate when this is a NEW claim, not a composition/restoration echo.
    if (lastPlayed == trigger) return@LaunchedEffect
    // Recorded before animating, so a cancelled bounce is not replayed after state restoration.
    lastPlayed = trigger
    // A new trigger cancels any running bounce, so snapping to 1 starts each bounce from rest
    // rather than from a mid-spring value.
    scale.snapTo(1f)
    scale.animateTo(
      1.3f,
      spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
    )
    scale.animateTo(
      1f,
      spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium),
    )
  }

  return scale.value
}

/**
 * A lightweight gold burst overlay. On each positive [trigger] it expands two
 * circles from the center and fades them out over 600ms. Renders nothing while
 * the progress is still at 0.
 */
@Composable
fun WelcomeGoldBurst(trigger: Int, modifier: Modifier = Modifier) {
  val progress = remember { Animatable(0f) } // 0 = start, 1 = settled/invisible

  LaunchedEffect(trigger) {
    if (trigger <= 0) return@LaunchedEffect
    // Restarts from 0 so an overlapping trigger replays the full burst.
    progress.snapTo(0f)
    progress.animateTo(1f, tween(durationMillis = 600, easing = LinearOutSlowInEasing))
  }

  // Once finished, progress stays at 1 and the Canvas still composes, but alpha is then 0.
  if (progress.value <= 0f) return

  Canvas(modifier = modifier) {
    val t = progress.value
    val center = Offset(size.width / 2f, size.height / 2f)
    // Expanding circles: radius grows with progress, alpha fades out.
    val alpha = (1f - t) * 0.6f
    val gold = Color(0xFFFFD54F)
    drawCircle(
      color = gold,
      radius = (0.2f + t * 0.95f) * size.minDimension,
      center = center,
      alpha = alpha,
    )
    drawCircle(
      color = Color(0xFFFFF3B0),
      radius = (0.1f + t * 0.65f) * size.minDimension,
      center = center,
      alpha = alpha * 0.7f,
    )
  }
}
