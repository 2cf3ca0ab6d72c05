/*
 * Records the picked key in shared state, then turns it into a feed filter on the view model. The
 * "nearby" key needs a city. A cached city is used at once. If coarse location permission is
 * granted, the city is resolved on the IO dispatcher and cached before filtering. Otherwise a
 * permission request for coarse and fine location is launched and no filter is set here.
 */
package com.dratezo.tts.ui.community

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.dratezo.tts.data.cache.LocationStore
import com.dratezo.tts.ui.community.location.CityResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CategorySelected(
    private val vm: CommunityViewModel,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val locationLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val category: MutableState<String>
) : (String) -> Unit {
    /**
     * For any key other than "nearby", "hot", "new" and "rank" are sort orders with an empty
     * category. Any other key, e.g. "music", becomes the category with sort "new".
     */
    override fun invoke(k: String) {
        category.value = k
        if (k == "nearby") {
            // Use the cached city if known, otherwise resolve it or ask for location permission
            val have = LocationStore.city.value
            when {
                have.isNotBlank() -> vm.setFilter("new", category = "nearby", city = have)
                // Coarse permission alone is enough to try a lookup; the resolved city is stored
                // via LocationStore.set before it is passed to setFilter.
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ->
                    scope.launch { val c = withContext(Dispatchers.IO) { CityResolver.resolveCity(ctx) }; LocationStore.set(c); vm.setFilter("new", category = "nearby", city = c) }
                else -> locationLauncher.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
            }
        } else vm.setFilter(
            sort = if (k in setOf("hot", "new", "rank")) k else "new",
            category = if (k in setOf("hot", "new", "rank")) "" else k
        )
    }
}
