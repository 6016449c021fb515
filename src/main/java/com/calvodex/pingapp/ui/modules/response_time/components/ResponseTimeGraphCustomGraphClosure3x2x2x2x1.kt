/*
 * Works as a no-argument callback that resets the shared popup state to index -2 with no offset.
 */
package com.calvodex.pingapp.ui.modules.response_time.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ResponseTimeGraphCustomGraphClosure3x2x2x2x1(private val popUpPoint : MutableState<Pair<Int, Offset?>>) : ()-> Unit {
    override fun invoke() {
        popUpPoint.value = Pair(-2, null)
    }
}
