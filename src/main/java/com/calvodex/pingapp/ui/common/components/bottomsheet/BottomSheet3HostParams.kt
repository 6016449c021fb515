/*
 * Bundles the appearance and dismissal callback of a Material 3 bottom sheet host into one
 * immutable value. The composable defaults() builds it from BottomSheetDefaults and the app's
 * surface and primary text colors, so callers can copy() and change only what differs.
 */
package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp

import com.calvodex.pingapp.R

/**
 * contentWindowInsets is a composable lambda, so the insets are read where the sheet composes, not
 * when these params are built.
 */
data class BottomSheet3HostParams(
    val modifier: Modifier,
    val sheetMaxWidth: Dp,
    val shape: Shape,
    val containerColor: Color,
    val contentColor: Color,
    val tonalElevation: Dp,
    val scrimColor: Color,
    val dragHandle: (@Composable () -> Unit)?,
    val contentWindowInsets: @Composable () -> WindowInsets,
    val onDismissRequest: () -> Unit = {}
) {
    companion object {
        /**
         * This must run inside composition because colorResource needs the current resources.
         */
        @Composable
        fun defaults() = BottomSheet3HostParams(
            modifier = Modifier,
            sheetMaxWidth = BottomSheetDefaults.SheetMaxWidth,
            shape = BottomSheetDefaults.ExpandedShape,
            containerColor = colorResource(R.color.tint_surface),
            contentColor = colorResource(R.color.text_primary),
            tonalElevation = BottomSheetDefaults.Elevation,
            scrimColor = BottomSheetDefaults.ScrimColor,
            dragHandle = { BottomSheetDefaults.DragHandle() },
            contentWindowInsets = { BottomSheetDefaults.windowInsets }
        )
    }
}
