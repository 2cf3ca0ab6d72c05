package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one user row. All dialog state is shared across rows and passed in, so a card picks its
 * target and opens a dialog rather than owning state.
 */
private class UserItemContent(
    private val items: List<UserInfo>,
    private val pointsTarget: MutableState<UserInfo?>,
    private val addPoints: MutableState<String>,
    private val addReason: MutableState<String>,
    private val showPointsDialog: MutableState<Boolean>,
    private val deleteTarget: MutableState<UserInfo?>,
    private val showDeleteConfirm: MutableState<Boolean>,
    private val limitTarget: MutableState<UserInfo?>,
    private val limitValue: MutableState<String>,
    private val limitMsg: MutableState<String>,
    private val showLimitDialog: MutableState<Boolean>,
    private val banTarget: MutableState<UserInfo?>,
    private val banDays: MutableState<String>,
    private val banMsg: MutableState<String>,
    private val showBanDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val ipsTarget: MutableState<UserInfo?>,
    private val userIps: MutableState<List<String>?>,
    private val ipsMsg: MutableState<String>,
    private val showIpsDialog: MutableState<Boolean>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // index must be valid for items, which must match the count the list was built with.
        val user = items[index]
        Surface(
            Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // Arguments are positional and ordered differently from this constructor: pointsTarget
            // comes before user.
            UserCardContent(
                pointsTarget, user, addPoints, addReason, showPointsDialog,
                deleteTarget, showDeleteConfirm,
                limitTarget, limitValue, limitMsg, showLimitDialog,
                banTarget, banDays, banMsg, showBanDialog, scope, repo,
                ipsTarget, userIps, ipsMsg, showIpsDialog
            )
        }
    }
}
