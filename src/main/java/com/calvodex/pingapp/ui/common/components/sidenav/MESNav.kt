/*
 * Models side-nav entries: sections and icon-bearing groups hold item lists, and every node
 * carries a MESNavId.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

object MESNav {
    /**
     * Open so the three node classes can share the overridden id.
     */
    open class MESNavBase(
        open val id: MESNavId
    )

    class MESNavSection(
        override val id: MESNavId,
        val title: String,
        val itemsList: List<MESNavItem>
    ) : MESNavBase(id = id)

    class MESNavGroup(
        override val id: MESNavId,
        val icon: Int,
        val title: String,
        val itemsList: List<MESNavItem>
    ) : MESNavBase(id = id)

    class MESNavItem(
        override val id: MESNavId,
        val icon: Int?,
        val title: String
    ) : MESNavBase(id = id)

    /**
     * An empty interface to define the type of an ID.
     */
    interface MESNavId
}
