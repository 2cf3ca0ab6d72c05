/*
 * Flips the shared featured flag, then reloads posts from the start with the flipped value, so
 * successive calls alternate the filter.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class FeaturedToggle(private val vm: CommunityViewModel, private val featured: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        featured.value = !featured.value
        vm.loadPosts(reset = true, featured = featured.value)
    }
}
