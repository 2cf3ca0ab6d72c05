/*
 * Resolves the device's city on the IO dispatcher, saves it to the location store, then reloads
 * the view model with the newest nearby filter for that city.
 */
package com.dratezo.tts.ui.community

import android.content.Context

import com.dratezo.tts.data.cache.LocationStore
import com.dratezo.tts.ui.community.location.CityResolver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 拿真实城市 → 存定位 + 重载「同城」. */
internal suspend fun applyNearbyLocation(vm: CommunityViewModel, ctx: Context) {
    val label = withContext(Dispatchers.IO) { CityResolver.resolveCity(ctx) }
    LocationStore.set(label)
    vm.setFilter("new", "nearby", label)
}
