/*
 * Defines the sidebar's navigation ids, the default selection, the order and content of the drawer
 * entries, and which entries get a new tag after an app version change. getNavConfiguration builds
 * the item tree from string and drawable resources on each call, while getNewTagMapForVersion
 * reads the private version table. Both key on SidebarItems, whose toString names serve as the tag
 * strings.
 */
package com.calvodex.pingapp

import android.content.Context
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav

object NavConfiguration {
    /**
     * Each constant is a MESNav.MESNavId: getNavConfiguration uses the constants as item ids, and
     * the new-tag table stores their toString names, so renaming a constant changes the tag
     * strings.
     */
    enum class SidebarItems : MESNav.MESNavId {
        NAV_FAVOURITES,
        NAV_PING,
        NAV_TRACEROUTE,
        NAV_DNS_LOOKUP,
        NAV_SCAN_PORTS,
        NAV_RESPONSE_TIME,
        NAV_SSL_MONITOR,
        NAV_SUBNET_CALCULATOR,
        NAV_SECTION_OTHERS,
        NAV_RATE_US,
        NAV_FEEDBACK,
        NAV_ANALYTICS,
        NAV_ABOUT
    }

    /**
     * This item is selected when nothing else is chosen, and the preview passes it as selectedId.
     */
    val default = SidebarItems.NAV_FAVOURITES

    /**
     * Keys are app version numbers and values are the names of items first shown as new in that
     * version; a version with no entry adds nothing.
     */
    private val sideNavNewTagMap = mapOf(
        13 to listOf(SidebarItems.NAV_RESPONSE_TIME.toString()),
        14 to listOf(SidebarItems.NAV_SSL_MONITOR.toString()),
        19 to listOf(SidebarItems.NAV_SUBNET_CALCULATOR.toString())
    )

    /**
     * Returns all items marked new in the versions after [oldVersion] up to and including [newVersion].
     * Items from multiple versions are unioned.
     */
    fun getNewTagMapForVersion(oldVersion: Int, newVersion: Int): Set<String> {
        return buildSet {
            // The range starts after oldVersion, so an update from 12 to 14 visits 13 and 14 and
            // yields NAV_RESPONSE_TIME and NAV_SSL_MONITOR, while oldVersion >= newVersion gives
            // an empty range and an empty set.
            for (v in (oldVersion + 1)..newVersion) {
                sideNavNewTagMap[v]?.let { addAll(it) }
            }
        }
    }

    /**
     * List order is drawer order: eight feature items come first, then one NAV_SECTION_OTHERS
     * section holding the rate, feedback, analytics and about items. Titles are looked up through
     * context on every call, so the result follows that context's current resources and locale.
     */
    fun getNavConfiguration(context: Context): List<MESNav.MESNavBase> {
        return listOf(
            // Features
            MESNav.MESNavItem(
                id = SidebarItems.NAV_FAVOURITES,
                icon = R.drawable.ic_nav_favourites,
                title = context.getString(R.string.nav_title_favourites)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_PING,
                icon = R.drawable.ic_nav_ping,
                title = context.getString(R.string.nav_title_ping)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_TRACEROUTE,
                icon = R.drawable.ic_nav_traceroute,
                title = context.getString(R.string.nav_title_traceroute)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_DNS_LOOKUP,
                icon = R.drawable.ic_nav_dns_lookup,
                title = context.getString(R.string.nav_title_dnslookup)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_SCAN_PORTS,
                icon = R.drawable.ic_nav_port_scanner,
                title = context.getString(R.string.nav_title_portscanner)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_RESPONSE_TIME,
                icon = R.drawable.ic_nav_response_time,
                title = context.getString(R.string.nav_response_time)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_SSL_MONITOR,
                icon = R.drawable.ic_nav_ssl_monitor,
                title = context.getString(R.string.nav_ssl_monitor)
            ),
            MESNav.MESNavItem(
                id = SidebarItems.NAV_SUBNET_CALCULATOR,
                icon = R.drawable.ic_nav_subnet_calculator,
                title = context.getString(R.string.nav_subnet_calculator)
            ),
            // Others
            MESNav.MESNavSection(
                id = SidebarItems.NAV_SECTION_OTHERS,
                title = context.getString(R.string.others),
                itemsList = listOf(
                    MESNav.MESNavItem(
                        id = SidebarItems.NAV_RATE_US,
                        icon = R.drawable.ic_nav_rate_us,
                        title = context.getString(R.string.nav_title_rateus)
                    ),
                    MESNav.MESNavItem(
                        id = SidebarItems.NAV_FEEDBACK,
                        icon = R.drawable.ic_nav_feedback,
                        title = context.getString(R.string.nav_title_feedback)
                    ),
                    MESNav.MESNavItem(
                        id = SidebarItems.NAV_ANALYTICS,
                        icon = R.drawable.ic_nav_analytics,
                        title = context.getString(R.string.nav_title_analytics)
                    ),
                    MESNav.MESNavItem(
                        id = SidebarItems.NAV_ABOUT,
                        icon = R.drawable.ic_nav_about_us,
                        title = context.getString(R.string.about)
                    )
                )
            )
        )
    }
}
