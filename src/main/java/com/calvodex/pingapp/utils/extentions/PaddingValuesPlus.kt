/*
 * Adds two PaddingValues edge by edge, summing start, top, end and bottom. Start and end of both
 * inputs are read in left-to-right direction. For example, start 8.dp plus start 4.dp gives start
 * 12.dp.
 */
package com.calvodex.pingapp.utils.extentions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.unit.LayoutDirection

operator fun PaddingValues.plus(other: PaddingValues) =
    PaddingValues(
        calculateStartPadding(LayoutDirection.Ltr) + other.calculateStartPadding(LayoutDirection.Ltr),
        calculateTopPadding() + other.calculateTopPadding(),
        calculateEndPadding(LayoutDirection.Ltr) + other.calculateEndPadding(LayoutDirection.Ltr),
        calculateBottomPadding() + other.calculateBottomPadding()
    )
