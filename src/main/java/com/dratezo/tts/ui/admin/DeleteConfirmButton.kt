/*
 * Drives the two-step delete of a clone voice from a dialog. The continue button raises the
 * second-step flag, and the confirm button then deletes and reloads. Both read deleteConfirm1,
 * whose pair gives the voice id as first and its display name as second. The confirm button
 * requires that pair to be set. Its click closes the dialog at once, while the delete and the list
 * reload finish later in a coroutine.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton

// Deletes the selected clone voice, reloads the list and closes the confirmation
@Composable
internal fun DeleteConfirmButton(scope: CoroutineScope, deleteConfirm1: MutableState<Pair<String, String>?>, repo: AdminRepository, cloneLoading: MutableState<Boolean>, cloneKeyword: MutableState<String>, clonePage: MutableIntState, cloneGroups: MutableState<List<AdminCloneVoiceGroup>>, cloneTotal: MutableIntState, errorMsg: MutableState<String?>, deleteConfirm2: MutableState<Boolean>) {
        // The id is read before the launch because both states are cleared right after it, before
        // the coroutine runs. The reload waits for deleteCloneVoice inside the same coroutine, so
        // it fetches the list after the delete.
        Button(onClick = { val id = getDeleteConfirm1(deleteConfirm1)!!.first; scope.launch { repo.deleteCloneVoice(id); loadCloneVoices(scope, repo, cloneLoading, cloneKeyword, clonePage, cloneGroups, cloneTotal, errorMsg) }; setDeleteConfirm1(deleteConfirm1, null); setDeleteConfirm2(deleteConfirm2, false) }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = { Text("确认删除") })
    }

@Composable
internal fun DeleteConfirmContinueButton(
    deleteConfirm2: MutableState<Boolean>,
    deleteConfirm1: MutableState<Pair<String, String>?>,
) {
    // The null check means the second step opens only with a pending pair, which the confirm
    // button's non-null read depends on.
    TextButton(
        // Moves on to the second confirmation step for the pending item
        onClick = { if (deleteConfirm1.value != null) deleteConfirm2.value = true },
    ) {
        Text("确认继续")
    }
}
