/*
 * Zero-argument callback object that passes the captured item's id to onChildItemSelected whenever
 * it is invoked.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

internal class NavigationComponentsMESNavSectionComponentClosure1x3x1x1x2(
    private val onChildItemSelected: (MESNav.MESNavId) -> Unit,
    private val item: MESNav.MESNavItem
) : Function0<Unit> {
    override fun invoke() {
        onChildItemSelected.invoke(item.id)
    }
}
