/*
 * Approves one talent application when invoked as a no-argument function. It sends an approve
 * review for the application's id, then reloads the applications into the shared state holders.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TalentApplication
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApproveTalentAction(
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val app: TalentApplication,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val status: MutableState<String>,
    private val list: MutableState<List<TalentApplication>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            repo.reviewTalent(app.id, "approve")
            // Runs only after reviewTalent returns, because both calls run in order in one
            // coroutine; if that call throws, the reload is skipped.
            loadTalentApplications(scope, repo, loading, error, status, list)
        }
    }
}
