/*
 * Draws a pill-shaped bottom bar with a text-count and estimated-cost label on the left, an
 * optional batch button, and the synthesize control on the right. The caller computes every value
 * and owns every action. The bar keeps no state of its own and only forwards clicks to the
 * supplied lambdas.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.R
import com.dratezo.tts.ui.theme.Eleven

@Composable
internal fun TTSBottomBar(
    charCount: Int,
    cost: Int,
    insufficient: Boolean,
    showCost: Boolean,
    canBatch: Boolean,
    isSynthesizing: Boolean,
    onVip: () -> Unit,
    onBatch: () -> Unit,
    onSynthesize: () -> Unit,
) {
    // The navigation-bar inset is applied first, and the 16.dp and 10.dp margins are added inside
    // it, so the pill never sits under the system bar.
    Surface(
        shape = Eleven.pill,
        color = Eleven.panel,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Eleven.border),
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
        ) {
            // Weight 1f gives this column only the width left after the batch button and
            // synthesize control are measured, so long labels ellipsize instead of pushing them
            // out.
            Column(Modifier.weight(1f)) {
                // When showCost is false, a prompt replaces the character count.
                Text(
                    text =
                        if (showCost) {
                            "$charCount 字"
                        } else {
                            "输入文本开始创作"
                        },
                    color = Eleven.muted,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The cost line appears only with showCost. When insufficient is true, the line
                // turns to the accent color and gains a shortfall suffix, for example cost 30.
                if (showCost) {
                    Spacer(Modifier.height(1.dp))
                    Text(
                        text =
                            if (insufficient) {
                                "约 $cost 积分 · 不足"
                            } else {
                                "约 $cost 积分"
                            },
                        color = if (insufficient) Eleven.accent else Eleven.subtle,
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
            }

            // When canBatch is false, both the button and its 2.dp spacer are dropped, so the
            // synthesize control follows the weighted column directly.
            if (canBatch) {
                TextButton(onClick = onBatch) {
                    Text(stringResource(R.string.tts_batch))
                }
                Spacer(Modifier.width(2.dp))
            }
            // Here insufficient changes only the label, and synthesis is not blocked by it.
            TTSSynthesizeBar(isSynthesizing = (isSynthesizing), onSynthesize = (onSynthesize))
        }
    }
}
