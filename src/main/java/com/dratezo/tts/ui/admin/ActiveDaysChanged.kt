package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Stores the new day range and reloads the active users for it
internal class ActiveDaysChanged(private val scope: CoroutineScope, private val activeDays: MutableIntState, private val repo: AdminRepository, private val activeUsers: MutableState<List<ActiveUser>>) : (Int) -> Unit { override fun invoke(days: Int) { setActiveDays(activeDays, days); scope.launch { val result = repo.getActiveUsers(days); if (result is ApiResult.Success && getActiveDays(activeDays) == days) setActiveUsers(activeUsers, result.data) } } }
