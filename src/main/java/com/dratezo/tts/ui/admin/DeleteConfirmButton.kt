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

// Deletes the selected clone voice, reloads the list and closes the confirmation
internal class DeleteConfirmButton(private val scope: CoroutineScope, private val deleteConfirm1: MutableState<Pair<String, String>?>, private val repo: AdminRepository, private val cloneLoading: MutableState<Boolean>, private val cloneKeyword: MutableState<String>, private val clonePage: MutableIntState, private val cloneGroups: MutableState<List<AdminCloneVoiceGroup>>, private val cloneTotal: MutableIntState, private val errorMsg: MutableState<String?>, private val deleteConfirm2: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The id is read before the pending pair is cleared below, since the coroutine may run
        // after that and the state would then be null. Once the delete call returns, the list
        // reloads with the current keyword and page, whatever the delete result was.
        Button(onClick = { val id = getDeleteConfirm1(deleteConfirm1)!!.first; scope.launch { repo.deleteCloneVoice(id); loadCloneVoices(scope, repo, cloneLoading, cloneKeyword, clonePage, cloneGroups, cloneTotal, errorMsg) }; setDeleteConfirm1(deleteConfirm1, null); setDeleteConfirm2(deleteConfirm2, false) }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = `ComposableSingletons$AdminScreenKt`.`lambda-7`)
    }
}
