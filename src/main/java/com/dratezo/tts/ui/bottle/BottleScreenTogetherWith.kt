/*
 * Transition for content keyed on a Boolean: incoming content expands vertically over 320ms while
 * outgoing content shrinks over 240ms, both with FastOutSlowInEasing.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith

internal object BottleScreenTogetherWith : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
        // The scope argument is never read, so the same transition runs whether the Boolean turns
        // true or false.
        return (expandVertically(
            animationSpec = tween(320, easing = FastOutSlowInEasing)
        )).togetherWith(
            shrinkVertically(
                animationSpec = tween(240, easing = FastOutSlowInEasing)
            )
        )
    }
}
