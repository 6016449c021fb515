/*
 * Turns a click with no arguments into a selection callback carrying the bound item's id.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

internal class NavigationComponentsStandardNavigationContentStatelessClosure1x1x2(
    private val onItemSelected: (MESNav.MESNavId) -> Unit,
    private val item: MESNav.MESNavBase
) : () -> Unit {
    override fun invoke() = onItemSelected(item.id)
}
