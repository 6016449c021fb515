/*
 * Calls the stored callback with null each time it is invoked.
 */
package com.calvodex.pingapp.ui.common.components

internal class ListSearchBarMaterialSearchBarClosure5x2x1(private val onValueChange: (String?) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onValueChange(null)
    }
}
