package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

// A new search keyword restarts the clone voice list at page 1
internal class CloneKeywordChanged(private val cloneKeyword: MutableState<String>, private val clonePage: MutableIntState, private val scope: CoroutineScope, private val repo: AdminRepository, private val cloneLoading: MutableState<Boolean>, private val cloneGroups: MutableState<List<AdminCloneVoiceGroup>>, private val cloneTotal: MutableIntState, private val errorMsg: MutableState<String?>) : (String) -> Unit { override fun invoke(keyword: String) { setCloneKeyword(cloneKeyword, keyword); setClonePage(clonePage, 1); loadCloneVoices(scope, repo, cloneLoading, cloneKeyword, clonePage, cloneGroups, cloneTotal, errorMsg) } }
