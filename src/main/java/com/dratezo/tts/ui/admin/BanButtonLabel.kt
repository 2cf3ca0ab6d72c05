/*
 * Shows the ban button's caption as the unban wording when the user is already banned, otherwise
 * the ban wording.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.BanButtonLabel(isBanned: Boolean) { Text(if (isBanned) "解除封禁" else "封禁") }
