/*
 * Keeps the largest width reported by layout callbacks in shared int state, which therefore never
 * decreases.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class AutoCompleteTextFieldAutoCompleteClosureClosure4x3x2x1x1x2x1(
    private val maxWidth: MutableIntState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Widths 120, 90, 150 leave 150.
        if (coords.size.width > maxWidth.intValue) {
            maxWidth.intValue = coords.size.width
        }
    }
}
