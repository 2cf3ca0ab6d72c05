/*
 * Draws a trend chart of labelled integer values with Compose. A Canvas paints a faint baseline, a
 * polyline through every value and a dot at each point. A Row underneath then shows the labels.
 * Points and labels are both laid out by index across the full width, and values are scaled
 * against the largest one.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil

/**
 * 折线趋势图：无坐标轴，仅一条浅基准线、折线与数据点。
 * Canvas 原生绘制，x 轴等比分布、按需抽稀标签；高度可调。
 */
@Composable
fun AdminLineChart(
    data: List<Pair<String, Int>>,
    color: Color,
    modifier: Modifier = Modifier,
    height: Dp = 160.dp
) {
    // Empty data renders nothing at all, not even the label row. This return also guards maxOf,
    // which throws on an empty list.
    if (data.isEmpty()) return
    // The floor of 1 avoids dividing by zero. With all-zero data, every point sits at 88% of the
    // height.
    val maxVal = (data.maxOf { it.second }).coerceAtLeast(1)
    // 数据 value 映射到画布高度的 88%（0）~12%（最大值）
    val yNorm = remember(maxVal) {
        { v: Int -> (88f - v.toFloat() / maxVal * 76f) / 100f }
    }

    val n = data.size
    // 标签抽稀：点数 > 14 时隔若干个显示一个（例如 30 天显示 10 个），避免挤在一起
    val labelStep = if (n > 14) ceil(n / 10f).toInt() else 1
    val labelColor = Color(0xFF94A3B8)
    val gridColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
    ) {
        val w = size.width
        val h = size.height
        // A single point gets stepX 0, so it is drawn at x = 0.
        val stepX = if (n > 1) w / (n - 1) else 0f

        // 极浅的基准线，位于画布高度 92% 处
        val baselineY = 0.92f * h
        drawLine(
            color = gridColor,
            start = Offset(0f, baselineY),
            end = Offset(w, baselineY),
            strokeWidth = 1f.dp.toPx()
        )

        // 折线
        val path = Path()
        data.forEachIndexed { i, (_, v) ->
            val x = i * stepX
            // With h = 160px, maxVal 50 and v = 25, the factor is (88 − 38) / 100 = 0.5, which
            // puts the point at y = 80px.
            val y = yNorm(v) * h
            // The first point must use moveTo, or the path would start with a segment from the
            // canvas origin.
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // The line is drawn before the dots, so the dots cover its joints.
        drawPath(
            path = path,
            color = color,
            style = Stroke(width = 2f.dp.toPx())
        )

        // 数据点
        data.forEachIndexed { i, (_, v) ->
            val x = i * stepX
            val y = yNorm(v) * h
            drawCircle(
                color = color,
                radius = 3f.dp.toPx(),
                center = Offset(x, y)
            )
        }
    }

    // 横向日期标签（x 轴刻度）：按 weight 等分保证和 Canvas 宽度一致
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        data.forEachIndexed { idx, (date, _) ->
            if (idx % labelStep == 0) {
                Text(
                    text = date,
                    fontSize = 9.sp,
                    color = labelColor,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            } else {
                // The spacer keeps one equal-weight slot per point, so the shown labels stay at
                // their index positions.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
