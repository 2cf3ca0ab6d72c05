/*
 * Holds composable lambdas for the reading entry screen as object-level values, so each is built
 * once when the object loads and then reused by every composition. Four are wrapped by
 * composableLambdaInstance around INSTANCE objects, and two are written inline: a setup-steps
 * panel and a one-line label. Both inline lambdas read MaterialTheme, so they can only run inside
 * a composition.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.brandBlue

internal object ComposableSingletons {
    /**
     * Each val is initialized once, so callers get the same lambda instance on every recomposition
     * rather than a new one.
     */
    internal object ReadingEntryScreenKt {

        /**
         * composableLambdaInstance takes a fixed integer key, a tracked flag set to false, and the
         * block. The unchecked cast narrows the result to the two-argument Composer signature that
         * callers invoke. lambda_2 to lambda_4 repeat this pattern, each with its own key, and the
         * keys must stay distinct.
         */
        @Suppress("UNCHECKED_CAST")
        internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -1017628001, false, `ComposableSingletons$ReadingEntryScreenKt$1`.INSTANCE
        ) as Function2<Composer, Int, Unit>

        @Suppress("UNCHECKED_CAST")
        internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -1284773761, false, `ComposableSingletons$ReadingEntryScreenKt$2`.INSTANCE
        ) as Function2<Composer, Int, Unit>

        @Suppress("UNCHECKED_CAST")
        internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -951949469, false, `ComposableSingletons$ReadingEntryScreenKt$3`.INSTANCE
        ) as Function2<Composer, Int, Unit>

        @Suppress("UNCHECKED_CAST")
        internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -1901079692, false, `ComposableSingletons$ReadingEntryScreenKt$4`.INSTANCE
        ) as Function2<Composer, Int, Unit>

        /**
         * Lays out a padded column with a heading, a warning line, and then one row for each of
         * the four step strings. The badge shows i + 1, so the first step reads 1 and the last
         * reads 4. Each row holds a 22 dp rounded badge tinted brandBlue at 8 percent alpha, a 10
         * dp spacer, and the step text. The text uses weight(1f), which is valid inside Row's
         * content, so it takes the remaining width and long steps wrap.
         */
        internal val lambda_5: @Composable () -> Unit = {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Text(
                        text = "使用步骤",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "\u26A0\uFE0F 听书务必使用「极速畅享版」复刻音色来使用，限时免费，不建议使用其他模型（消耗积分很快）",
                        color = MaterialTheme.colorScheme.secondary,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(bottom = 8.dp),
                        lineHeight = 17.sp
                    )
                    listOf("声音复刻页面选择音色并设为朗读音色", "打开朗读服务开关，复制URL", "开源阅读 → 书籍 → 朗读 → 自定义引擎", "粘贴URL，开始听书！").forEachIndexed { i, s ->
                        Row(
                            modifier = Modifier.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.Top,
                            content = {
                                Surface(color = brandBlue.copy(alpha = 0.08f), modifier = Modifier.size(22.dp).clip(RoundedCornerShape(6.dp)), tonalElevation = 0.dp, shadowElevation = 0.dp, content = {
                                    // Step number badge
                                    Text(
                                        text = (i + 1).toString(),
                                        color = brandBlue,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.wrapContentSize(Alignment.Center)
                                    )
                                })
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(
                                    text = s,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp,
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        )
                    }
                }
            )
        }

        /**
         * The RowScope receiver means this lambda fits only a Row-scoped content slot. It renders
         * one 13 sp brandBlue label about setting up the power-saving whitelist and background
         * lock.
         */
        internal val lambda_6: @Composable RowScope.() -> Unit = {
            Text(
                text = "如何设置？（省电白名单 + 锁定后台）",
                color = brandBlue,
                fontSize = 13.sp
            )
        }
    }
}
