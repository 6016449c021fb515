/*
 * Suspend block that reads a Boolean state through readAllowHidingOfBottomSheet and stores the
 * result in the sheet host's allowHiding value.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.runtime.State

import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState

import kotlinx.coroutines.CoroutineScope

// Keeps the sheet's allowHiding flag in sync with the observed state
internal class IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x1(
    private val bottomSheet3HostState: BottomSheet3HostState,
    private val allowHidingOfBottomSheet: State<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is not used, and each run reads the state once, so it copies only the
        // value current at that moment.
        bottomSheet3HostState.allowHiding.value = readAllowHidingOfBottomSheet(
            allowHidingOfBottomSheet
        )
    }
}
