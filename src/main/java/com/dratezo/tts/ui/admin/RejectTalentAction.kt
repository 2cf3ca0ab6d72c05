/*
 * Rejects one talent application when invoked as a no-argument function. A coroutine in the given
 * scope sends a reject review for its id, then reloads the applications into the shared state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TalentApplication
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RejectTalentAction(
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val app: TalentApplication,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val status: MutableState<String>,
    private val list: MutableState<List<TalentApplication>>,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, while the review and the reload run later in scope.
        scope.launch {
            repo.reviewTalent(app.id, "reject")
            loadTalentApplications(scope, repo, loading, error, status, list)
        }
    }
}
