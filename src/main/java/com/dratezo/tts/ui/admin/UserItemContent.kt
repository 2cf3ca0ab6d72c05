/*
 * Draws one user row of the admin list as a full-width, surface-variant card, taking the user from
 * the list by index. It holds no state of its own. Every dialog target, input text, message and
 * visibility flag comes in as a MutableState and is passed unchanged to AdminUserRowContent,
 * together with the coroutine scope and repository. Because of this, row actions and the screen's
 * dialogs read and write the same state objects.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.UserItemContent(
    items: List<UserInfo>,
    pointsTarget: MutableState<UserInfo?>,
    addPoints: MutableState<String>,
    addReason: MutableState<String>,
    showPointsDialog: MutableState<Boolean>,
    deleteTarget: MutableState<UserInfo?>,
    showDeleteConfirm: MutableState<Boolean>,
    limitTarget: MutableState<UserInfo?>,
    limitValue: MutableState<String>,
    limitMsg: MutableState<String>,
    showLimitDialog: MutableState<Boolean>,
    banTarget: MutableState<UserInfo?>,
    banDays: MutableState<String>,
    banMsg: MutableState<String>,
    showBanDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: AdminRepository,
    ipsTarget: MutableState<UserInfo?>,
    userIps: MutableState<List<AdminUserIp>>,
    ipsMsg: MutableState<String>,
    showIpsDialog: MutableState<Boolean>, index: Int) {
        // The index must lie within items; an out-of-range index throws instead of drawing an
        // empty row.
        val user = items[index]
        Surface(
            Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // The arguments are positional and grouped by dialog: points, delete, limit, ban with
            // scope and repo, then IP list. Any change to AdminUserRowContent's parameter order
            // must be matched here.
            AdminUserRowContent(
                pointsTarget, user, addPoints, addReason, showPointsDialog,
                deleteTarget, showDeleteConfirm,
                limitTarget, limitValue, limitMsg, showLimitDialog,
                banTarget, banDays, banMsg, showBanDialog, scope, repo,
                ipsTarget, userIps, ipsMsg, showIpsDialog
            )
        }
    }
