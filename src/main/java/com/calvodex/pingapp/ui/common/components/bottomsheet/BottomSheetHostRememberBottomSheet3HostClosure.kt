/*
 * Supplies a sheet value check that approves every SheetValue, so no transition is vetoed.
 */
package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.material3.SheetValue

// Accepts every sheet value change.
internal object BottomSheetHostRememberBottomSheet3HostClosure : (SheetValue) -> Boolean {
    override fun invoke(it: SheetValue): Boolean = true
}
