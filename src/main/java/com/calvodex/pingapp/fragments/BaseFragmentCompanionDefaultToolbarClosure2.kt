/*
 * Builds a composable toolbar icon button that runs the given callback when clicked.
 */
package com.calvodex.pingapp.fragments

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Returns content rather than drawing it, so the caller places it within its own composition.
 */
internal fun BaseFragmentCompanionDefaultToolbarClosure2(
    onActionButtonPressed: () -> Unit,
    navigationIcon: ImageVector
): @Composable () -> Unit = {
        IconButton(
            onClick = onActionButtonPressed,
            content = BaseFragmentCompanionDefaultToolbarClosure2x1(navigationIcon)
        )
}

/**
 * Supplies the button's inner content, drawing the icon with no content description.
 */
internal fun BaseFragmentCompanionDefaultToolbarClosure2x1(icon: ImageVector): @Composable () -> Unit = {
    Icon(icon, contentDescription = null)
}
