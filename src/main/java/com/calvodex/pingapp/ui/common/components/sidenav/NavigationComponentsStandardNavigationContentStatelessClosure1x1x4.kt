/*
 * Holds a callback and an item, and on each invoke hands that same item to the callback unchanged.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

internal class NavigationComponentsStandardNavigationContentStatelessClosure1x1x4(
    private val expandableItemSelectedCallback: (MESNav.MESNavBase) -> Unit,
    private val item: MESNav.MESNavBase
) : () -> Unit {
    override fun invoke() = expandableItemSelectedCallback.invoke(item)
}
