/*
 * Fills the favourites grid with one FavouriteItem per host in a snapshot list, and wires each
 * item to navigation, editing and delete-confirmation state. A context menu choice becomes an
 * analytics event plus a destination id, and navigate2Action is then called with the host text and
 * that id. A long press writes the host's id into showDeleteDialog. An item shows as highlighted
 * when its index equals highlightIndex.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.modules.favourites.components.FavouriteItem
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.zoho.apptics.analytics.AppticsEvents

/**
 * Item callbacks are remembered per item, so onContextMenuClicked and onEditClick are rebuilt only
 * when the callback they wrap changes.
 */
internal class FavouritesFavouritesClosure10x2x1x4x1(
    private val hostsStateList: SnapshotStateList<FavouriteHostModel>,
    private val navigate2Action: (String, Int) -> Unit,
    private val onEditButtonClicked: (FavouriteHostModel) -> Unit,
    private val highlightIndex: MutableIntState,
    private val showDeleteDialog: MutableState<String?>
) : (LazyGridScope) -> Unit {
    override fun invoke(receiver: LazyGridScope) {
        // Keying by host id lets each grid item keep its identity, so animateItem can animate
        // moves when the list changes. Ids must be unique, or the lazy grid throws on duplicate
        // keys.
        receiver.items(
            count = hostsStateList.size,
            key = { index -> hostsStateList[index].id },
            itemContent = { index ->
                val modifier = Modifier.animateItem()
                val hostModel = hostsStateList[index]
                val contextMenuItems = mapOf(
                    1 to stringResource(R.string.context_menu_ping),
                    2 to stringResource(R.string.context_menu_traceroute),
                    3 to stringResource(R.string.context_menu_scan_ports)
                )
                val isAnyContextMenuShowing = highlightIndex.intValue == index
                // Maps the selected context menu entry to its destination screen
                val onContextMenuClicked = remember(navigate2Action) {
                    { itemIndex: Int, ipOrHostName: String ->
                        navigate2Action(
                            ipOrHostName,
                            when (itemIndex) {
                                // Menu keys 1 and 2 map to ping and traceroute; any other key,
                                // including 3, falls through to the port scanner.
                                1 -> {
                                    AppticsEvents.addEvent("PingAction-Favourites")
                                    R.id.nav_pingFragment
                                }

                                2 -> {
                                    AppticsEvents.addEvent("TraceRouteAction-Favourites")
                                    R.id.nav_traceRouteFragment
                                }

                                else -> {
                                    // Each event is logged before the destination id is returned,
                                    // so it is recorded before navigate2Action runs.
                                    AppticsEvents.addEvent("ScanPortsAction-Favourites")
                                    R.id.nav_portScannerFragment
                                }
                            }
                        )
                    }
                }
                val onLongClick = remember {
                    { ipOrHostName: FavouriteHostModel ->
                        showDeleteDialog.value = ipOrHostName.id
                    }
                }
                val onEditClick = remember(onEditButtonClicked) {
                    { host: FavouriteHostModel ->
                        onEditButtonClicked(host)
                    }
                }
                FavouriteItem(
                    modifier,
                    hostModel,
                    isAnyContextMenuShowing,
                    contextMenuItems,
                    onContextMenuClicked,
                    onLongClick,
                    onEditClick
                )
            }
        )
    }
}
