/*
 * Returns a click handler. Each call launches a coroutine that sends an approve review for this
 * application's id, then calls loadShareApplications with the same scope and state holders.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.ShareApplication
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun ShareApprovalAction(
    scope: CoroutineScope,
    repo: AdminRepository,
    app: ShareApplication,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    status: MutableState<String>,
    list: MutableState<List<ShareApplication>>,
): () -> Unit {
    return {
        scope.launch {
            val r = repo.reviewShare(app.id, "approve")
            // An Error result stores its message in error and returns early, so no reload follows.
            if (r is ApiResult.Error) {
                error.value = r.message
                return@launch
            }
            loadShareApplications(scope, repo, loading, error, status, list)
        }
    }
}
