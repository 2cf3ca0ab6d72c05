/*
 * Calls revokeTalent for the application's user when invoked as a no-argument function, then
 * reloads the applications into the shared state holders through loadTalentApplications.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TalentApplication
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RevokeTalentAction(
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
            // Keyed by userId, not by the application id that the approve and reject actions use.
            repo.revokeTalent(app.userId)
            loadTalentApplications(scope, repo, loading, error, status, list)
        }
    }
}
