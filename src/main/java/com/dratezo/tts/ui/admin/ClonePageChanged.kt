package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

// Switches the clone voice list to another page and reloads it
internal class ClonePageChanged(private val clonePage: MutableIntState, private val scope: CoroutineScope, private val repo: AdminRepository, private val cloneLoading: MutableState<Boolean>, private val cloneKeyword: MutableState<String>, private val cloneGroups: MutableState<List<AdminCloneVoiceGroup>>, private val cloneTotal: MutableIntState, private val errorMsg: MutableState<String?>) : (Int) -> Unit { override fun invoke(page: Int) { setClonePage(clonePage, page); loadCloneVoices(scope, repo, cloneLoading, cloneKeyword, clonePage, cloneGroups, cloneTotal, errorMsg) } }
