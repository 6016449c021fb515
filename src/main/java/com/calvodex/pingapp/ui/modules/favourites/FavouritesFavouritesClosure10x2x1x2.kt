/*
 * Picks the vertical slide animation for content keyed by a Boolean, so incoming and outgoing
 * content always move in the same direction.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith

internal object FavouritesFavouritesClosure10x2x1x2 :
    (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override fun invoke(
        transitionScope: AnimatedContentTransitionScope<Boolean>
    ): ContentTransform {
        // Slide direction depends on whether the state switches from false to true or back
        val isMovingForward = transitionScope.targetState > transitionScope.initialState
        // Booleans order false before true, so only a change from false to true counts as forward.
        return if (isMovingForward) {
            // Forward: new content enters from above (offset minus its height) while old content
            // leaves downward.
            slideInVertically(initialOffsetY = { -it }) togetherWith slideOutVertically(
                targetOffsetY = { it }
            )
        } else {
            slideInVertically(initialOffsetY = { it }) togetherWith slideOutVertically(
                targetOffsetY = { -it }
            )
        }
    }
}
