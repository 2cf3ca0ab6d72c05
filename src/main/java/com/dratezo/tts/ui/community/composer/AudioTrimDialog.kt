/*
 * Shows a dialog where the user picks the part of a recording to keep, held as two fractions of
 * durationMs drawn over a waveform. Drag gestures on the waveform box decide whether the left
 * handle, the right handle or the whole selection moves, and they update startFrac and endFrac.
 * For handle drags, clamp() keeps the two fractions in order and no wider than maxSpanFrac. The
 * Canvas, the time label, the optional AudioPreviewPlayer and onConfirm all read the same two
 * fractions and convert them to milliseconds. While busy is true, the cancel and confirm buttons
 * are disabled.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.io.File
import kotlin.math.abs

/**
 * 「裁剪」对话框：波形下拖动左右手柄选择保留区间。
 * 保留区间长度不得超过 [maxTrimMs]，拖动时实时夹紧。
 *
 * @param durationMs 录音总时长（毫秒）
 * @param waveform 0~1 归一化幅度
 * @param maxTrimMs 允许保留的最大时长（毫秒）
 * @param onDismiss 取消
 * @param onConfirm 确认，回传保留的 [startMs, endMs]
 */
@Composable
fun AudioTrimDialog(
    durationMs: Long,
    waveform: List<Float>,
    maxTrimMs: Long,
    onDismiss: () -> Unit,
    onConfirm: (startMs: Long, endMs: Long) -> Unit,
    fixedSpan: Boolean = false,
    previewFile: File? = null,
    busy: Boolean = false
) {
    // 比例 0f..1f
    // fixedSpan：居中锁定保留跨度（保留长度为 maxTrimMs 的中间段）
    val p0 = if (fixedSpan && durationMs > maxTrimMs) {
        ((durationMs - maxTrimMs).toFloat() / 2f / durationMs.toFloat()).coerceIn(0f, 1f)
    } else 0f
    // With fixedSpan and a recording longer than maxTrimMs, the selection starts as the middle
    // maxTrimMs. For example, 60000 ms with a 30000 ms limit gives p0 = 0.25 and p1 = 0.75.
    // Otherwise the selection starts at 0 and keeps at most maxTrimMs.
    val p1 = if (fixedSpan && durationMs > maxTrimMs) {
        ((durationMs + maxTrimMs).toFloat() / 2f / durationMs.toFloat()).coerceIn(0f, 1f)
    } else if (durationMs > maxTrimMs) maxTrimMs.toFloat() / durationMs.toFloat() else 1f
    // remember has no keys, so p0 and p1 only set the selection on first composition; later
    // changes to durationMs, maxTrimMs or fixedSpan do not reset it.
    var startFrac by remember { mutableFloatStateOf(p0) }
    var endFrac by remember { mutableFloatStateOf(p1) }
    // 拖动手柄：0 = 左，1 = 右，2 = 拖动整个区间
    var dragging by remember { mutableIntStateOf(1) }
    // These snapshot the selection when a whole-span drag begins, so each onDrag event computes
    // from the starting position rather than adding small steps to values that were already moved.
    var spanStart by remember { mutableFloatStateOf(0f) }
    var spanEnd by remember { mutableFloatStateOf(0f) }
    // Pointer x in pixels at the start of a whole-span drag; it is measured in the same units as
    // change.position.x.
    var dragOriginX by remember { mutableFloatStateOf(0f) }
    // For example, a 30000 ms limit on 60000 ms gives 0.5. The 0.01 floor keeps a tiny or zero
    // maxTrimMs from forcing a zero-width selection, and durationMs 0 gives 1f, which avoids
    // dividing by zero.
    val maxSpanFrac = if (durationMs > 0) (maxTrimMs.toFloat() / durationMs.toFloat()).coerceIn(0.01f, 1f) else 1f

    // Only handle drags call this; a whole-span drag keeps its length instead. Which side gives
    // way depends on dragging: the side not being dragged is the one that moves.
    fun clamp() {
        startFrac = startFrac.coerceIn(0f, 1f)
        endFrac = endFrac.coerceIn(0f, 1f)
        if (startFrac > endFrac) {
            // When the handles cross, the one being dragged is pinned to the other. For example,
            // dragging the left handle to 0.6 while the end is at 0.5 leaves both at 0.5.
            if (dragging == 0) startFrac = endFrac else endFrac = startFrac
        }
        // 夹紧时长
        if (endFrac - startFrac > maxSpanFrac) {
            // For example, with maxSpanFrac 0.5, a start of 0.1 and the right handle dragged to
            // 0.8, startFrac becomes 0.3. Dragging the left handle to 0.1 with the end at 0.8
            // pulls the end to 0.6.
            if (dragging == 0) endFrac = (startFrac + maxSpanFrac).coerceAtMost(1f)
            else startFrac = (endFrac - maxSpanFrac).coerceAtLeast(0f)
        }
    }

    // Gives minutes and seconds with the seconds truncated, and the minutes are not wrapped at 60.
    // For example, 75500 ms gives "01:15".
    fun fmt(ms: Long): String {
        return "%02d:%02d".format(ms / 60000, ms % 60000 / 1000)
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text("裁剪音频", color = Color(0xFF222222), fontSize = 17.sp)
                Spacer(Modifier.height(6.dp))
                Text("拖动两侧手柄选择保留片段", color = Color(0xFFC8D2C8), fontSize = 12.sp)
                Spacer(Modifier.height(12.dp))

                // 波形 + 手柄
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(110.dp)
                        .background(Color(0x33243347), RoundedCornerShape(10.dp))
                        .pointerInput(Unit) {
                            // The Unit key installs the gesture handler once. The lambdas still
                            // see current values because they read the state delegates, and size
                            // is the box's size in pixels.
                            detectDragGestures(
                                onDragStart = { offset ->
                                    val w = size.width.toFloat()
                                    val sx = startFrac * w
                                    val ex = endFrac * w
                                    // 命中优先级：先判手柄（手柄带 ±30px 容差），命中手柄才拖手柄；
                                    // 手柄都没命中再看是否在选区整体内拖动选区；都不是则就近改设。
                                    val nearStart = abs(offset.x - sx) <= 30f
                                    val nearEnd = abs(offset.x - ex) <= 30f
                                    val inSpan = offset.x > sx + 30f && offset.x < ex - 30f
                                    dragging = when {
                                        // The left handle is tested first, so when the touch is
                                        // within 30 px of both handles the left one wins. For
                                        // example, with sx 100 and ex 120, a touch at 115 drags
                                        // the start.
                                        nearStart -> 0
                                        nearEnd -> 1
                                        // The touch must be more than 30 px inside each handle, so
                                        // a selection 60 px wide or narrower cannot be moved as a
                                        // whole.
                                        inSpan -> 2
                                        else -> if (abs(offset.x - sx) <= abs(offset.x - ex)) 0 else 1
                                    }
                                    if (dragging == 2) {
                                        // Snapshot for mode 2; startFrac and endFrac are left
                                        // unchanged until the finger moves.
                                        spanStart = startFrac
                                        spanEnd = endFrac
                                        dragOriginX = offset.x
                                    } else {
                                        // A press that is not on a handle or inside the selection
                                        // moves the nearer handle straight to the touch point.
                                        val f = (offset.x / w).coerceIn(0f, 1f)
                                        if (dragging == 0) startFrac = f else endFrac = f
                                        clamp()
                                    }
                                },
                                onDrag = { change, _ ->
                                    val w = size.width.toFloat()
                                    if (w <= 0f) return@detectDragGestures
                                    when (dragging) {
                                        // Handles follow the pointer's absolute x, not the drag
                                        // delta, so the handle sits under the finger.
                                        0 -> { startFrac = (change.position.x / w).coerceIn(0f, 1f); clamp() }
                                        1 -> { endFrac = (change.position.x / w).coerceIn(0f, 1f); clamp() }
                                        2 -> {
                                            // The offset is the total movement since the drag
                                            // began, as a fraction of the width, applied to the
                                            // snapshot.
                                            val deltaFrac = (change.position.x - dragOriginX) / w
                                            val len = spanEnd - spanStart
                                            var s = spanStart + deltaFrac
                                            var e = spanEnd + deltaFrac
                                            // At the left edge the span is pinned at 0 with its
                                            // length kept. For example, spanStart 0.1, spanEnd 0.4
                                            // and a delta of -0.2 give s 0 and e 0.3.
                                            if (s < 0f) { s = 0f; e = len }
                                            // The same at the right edge: e stops at 1 and s is
                                            // set to 1 minus the length.
                                            if (e > 1f) { e = 1f; s = 1f - len }
                                            startFrac = s.coerceIn(0f, 1f)
                                            endFrac = e.coerceIn(0f, 1f)
                                        }
                                    }
                                }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        val w = size.width
                        val h = size.height
                        // 波形条
                        val n = waveform.size
                        // Bar i sits at x = w*i/n, and its height v*h is centred vertically. An
                        // empty waveform draws no bars, so n = 0 is never used as a divisor.
                        waveform.forEachIndexed { i, v ->
                            val x = w * i / n
                            val amp = v * h
                            val frac = i.toFloat() / n.toFloat()
                            // Selection is tested on the bar's left position. For example, with n
                            // 100 and startFrac 0.25, bar 25 is highlighted and bar 24 is not.
                            val selected = frac in startFrac..endFrac
                            drawLine(
                                color = if (selected) Color(0xFFE9C46A) else Color(0xFF4A5560),
                                start = Offset(x, (h - amp) / 2),
                                end = Offset(x, (h + amp) / 2),
                                strokeWidth = 3f
                            )
                        }
                        // 选中区高亮条
                        drawRect(
                            color = Color(0x227C5CF6),
                            topLeft = Offset(startFrac * w, 0f),
                            size = Size((endFrac - startFrac) * w, h)
                        )
                        // 左右手柄
                        listOf(startFrac * w, endFrac * w).forEach { x ->
                            drawLine(Color(0xFFE9C46A), Offset(x, 0f), Offset(x, h), strokeWidth = 4f)
                            // Each handle gets a round knob at mid-height on top of its vertical
                            // line.
                            drawCircle(Color(0xFFE9C46A), radius = 7f, center = Offset(x, h / 2))
                        }
                        // 上方选区条
                        drawLine(
                            Color(0xFFE9C46A),
                            Offset(startFrac * w, 0f),
                            Offset(endFrac * w, 0f),
                            strokeWidth = 4f,
                            cap = StrokeCap.Round
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))
                // The three values are truncated to whole milliseconds, and the label then shows
                // whole seconds only.
                val keepLenMs = ((endFrac - startFrac) * durationMs).toLong()
                val startMs = (startFrac * durationMs).toLong()
                val endMs = (endFrac * durationMs).toLong()
                Text(
                    "${fmt(startMs)} — ${fmt(endMs)}  ·  已选 ${keepLenMs / 1000} 秒",
                    color = Color(0xFF444444),
                    fontSize = 13.sp
                )
                // Integer division, so a 29500 ms limit is shown as 29 seconds.
                Text("最多可保留 ${maxTrimMs / 1000} 秒", color = Color(0xFFC8D2C8), fontSize = 11.sp)

                // 预览播放当前选段
                if (previewFile != null) {
                    // The bounds are recomputed on every recomposition, so the preview follows the
                    // current drag.
                    AudioPreviewPlayer(
                        file = previewFile,
                        startMs = (startFrac * durationMs).toLong(),
                        endMs = (endFrac * durationMs).toLong()
                    )
                }

                Spacer(Modifier.height(14.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // 重置选区
                    TextButton(onClick = {
                        if (fixedSpan) {
                            // 恢复为居中锁定跨度，而非整段
                            startFrac = ((durationMs - maxTrimMs).toFloat() / 2f / durationMs.toFloat()).coerceIn(0f, 1f)
                            // This repeats the fixedSpan formula without the durationMs >
                            // maxTrimMs test. For a shorter recording, for example 20000 ms with a
                            // 30000 ms limit, the raw values -0.25 and 1.25 are clamped to 0 and
                            // 1, which selects the whole recording.
                            endFrac = ((durationMs + maxTrimMs).toFloat() / 2f / durationMs.toFloat()).coerceIn(0f, 1f)
                        } else {
                            startFrac = 0f
                            // Reuses p1, so resetting without fixedSpan still respects the
                            // maxTrimMs limit.
                            endFrac = p1
                        }
                    }, modifier = Modifier.weight(1f), content = { Text("不裁剪") })
                    // Disabled while busy; the dialog's own dismiss request still calls onDismiss.
                    TextButton(onClick = onDismiss, modifier = Modifier.weight(1f), enabled = !busy, content = { Text("取消") })
                    // The fractions are converted to milliseconds and kept within 0..durationMs.
                    // The button is enabled only when the truncated length is above 0 ms, so a
                    // zero-width selection cannot be confirmed.
                    Button(
                        onClick = {
                            val s = (startFrac * durationMs).toLong().coerceAtLeast(0L)
                            val e = (endFrac * durationMs).toLong().coerceAtMost(durationMs)
                            onConfirm(s, e)
                        },
                        modifier = Modifier.weight(1f),
                        enabled = ((endFrac - startFrac) * durationMs).toLong() > 0 && !busy,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE9C46A))
                    ) { Text(if (busy) "处理中…" else "确认") }
                }
            }
        }
    }
}
