/*
 * A suspend callable that fetches feature usage for the number of days held in rankingDays.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

internal class AdminLoadFeatureUsage(private val repo: AdminRepository, private val rankingDays: MutableIntState) {
  /**
   * It reads rankingDays on each call, so it uses the current value rather than the value at
   * construction.
   */
  suspend operator fun invoke(): ApiResult<List<FeatureUsageItem>> = repo.getFeatureUsage(rankingDays.intValue)
}
