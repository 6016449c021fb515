package com.calvodex.pingapp.fragments

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds the toolbar navigation button's click handler and icon so the composable lambda can be
 * passed around as an object.
 */
internal class BaseFragmentCompanionDefaultToolbarClosure2(
    private val onActionButtonPressed: () -> Unit,
    private val navigationIcon: ImageVector
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Every press calls onActionButtonPressed directly.
        IconButton(
            onClick = onActionButtonPressed,
            content = BaseFragmentCompanionDefaultToolbarClosure2x1(navigationIcon)
        )
    }
}
