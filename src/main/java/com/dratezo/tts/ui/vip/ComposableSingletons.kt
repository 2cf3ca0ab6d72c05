/*
 * Keeps two fixed-text composable lambdas as single shared instances, so callers reuse them
 * instead of building new ones.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsWechatQrDialogKt {
  /**
   * The RowScope receiver fits row content slots, such as a button's.
   */
  internal val closeLabel: @Composable
            RowScope.() -> Unit = @Composable { Text("关闭") }
  internal val wechatPayTitle: @Composable
            () -> Unit = @Composable { Text("微信支付", fontWeight = FontWeight.Bold) }
}
