/*
 * Function object that binds one user, a coroutine scope, the admin repository and the four IP
 * dialog states, then hands them all to loadUserIps when invoked. It does no work of its own, so
 * the loading, error and visibility behaviour is that of loadUserIps.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope

private class OpenIpsDialog(
    private val user: UserInfo,
    private val scope: CoroutineScope,
    private val repository: AdminRepository,
    private val ipsTargetState: MutableState<UserInfo>,
    private val userIpsState: MutableState<List<AdminUserIp>>,
    private val ipsMsgState: MutableState<String>,
    private val showIpsDialogState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each invocation starts a new load for the same captured user.
     */
    override fun invoke() {
        loadUserIps(
            scope = scope,
            repository = repository,
            ipsTargetState = ipsTargetState,
            userIpsState = userIpsState,
            ipsMsgState = ipsMsgState,
            showIpsDialogState = showIpsDialogState,
            user = user,
        )
    }
}
