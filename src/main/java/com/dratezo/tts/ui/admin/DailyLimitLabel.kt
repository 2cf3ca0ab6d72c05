/*
 * Renders a small purple label showing a user's daily limit override, with separate text for a
 * zero limit and for a numeric limit, drawn by calling the instance as a composable.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.purplePrimary

/**
 * The override is read again on each invocation, so a recomposition after the user list reloads
 * shows the new value.
 */
private class DailyLimitLabel(
    private val user: UserInfo,
) {
    @Composable
    operator fun invoke() {
        // A limit of 0 means the user may not spend at all.
        val text = if (user.dailyLimitOverride == 0) "禁消费/日" else "限${user.dailyLimitOverride}/日"
        Text(
            text,
            color = purplePrimary,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        )
    }
}
