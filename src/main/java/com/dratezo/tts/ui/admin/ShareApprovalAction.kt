package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.ShareApplication
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds a click handler; no request is sent until the returned lambda is invoked.
 */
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
            repo.reviewShare(app.id, "approve")
            // Runs only after reviewShare returns, so the list is reloaded after the approval is
            // sent.
            loadShareApplications(scope, repo, loading, error, status, list)
        }
    }
}
