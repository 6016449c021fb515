package com.calvodex.pingapp.ui.common.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import com.calvodex.pingapp.R

object ComposeNavAnimations {
    private const val DURATION = 300

    val slide2LeftEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(DURATION))
    }
    val slide2LeftExit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(DURATION))
    }
    val slide2RightEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(DURATION))
    }
    val slide2RightExit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(DURATION))
    }

    /** Fragment navigation options; "sliding horizontal" slides in from the right and back out to it. */
    fun getDefaultNavOptions(animationType: String): NavOptions {
        val builder = NavOptions.Builder()
        if (animationType == "sliding horizontal") {
            builder.setEnterAnim(R.anim.core_slide_in_right)
                .setExitAnim(R.anim.core_slide_out_left)
                .setPopEnterAnim(android.R.anim.slide_in_left)
                .setPopExitAnim(android.R.anim.slide_out_right)
        }
        return builder.build()
    }
}
