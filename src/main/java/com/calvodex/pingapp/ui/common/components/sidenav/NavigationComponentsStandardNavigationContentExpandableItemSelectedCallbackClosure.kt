/*
 * Toggles whether a tapped side-nav section or group is expanded, tracking sections and groups in
 * two separate snapshot lists, then launches a coroutine block that is handed the preferences and
 * both lists. Compose code reading these lists recomposes on every change.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NavigationComponentsStandardNavigationContentExpandableItemSelectedCallbackClosure(
    private val expandedSectionsIDs: SnapshotStateList<String>,
    private val expandedGroupsIDs: SnapshotStateList<String>,
    private val collapseOtherGroupsOnSelection: Boolean,
    private val coroutineScope: CoroutineScope,
    private val preferences: SharedPreferences,
) : (MESNav.MESNavBase) -> Unit {
    override fun invoke(item: MESNav.MESNavBase) {
        // Both lists hold the string form of the id, so all lookups compare strings.
        val id = item.id.toString()
        if (item is MESNav.MESNavSection) {
            if (expandedSectionsIDs.contains(id)) {
                expandedSectionsIDs.remove(id)
            } else {
                expandedSectionsIDs.add(id)
            }
        }
        if (item is MESNav.MESNavGroup) {
            if (expandedGroupsIDs.contains(id)) {
                expandedGroupsIDs.remove(id)
            } else {
                // This applies only when opening a group; with the flag set, earlier open groups
                // are dropped so this one is left expanded.
                if (collapseOtherGroupsOnSelection) {
                    expandedGroupsIDs.removeAll(expandedGroupsIDs)
                }
                expandedGroupsIDs.add(id)
            }
        }
        // The block is launched after the toggles, for every item type.
        coroutineScope.launch(
            block = NavigationComponentsStandardNavigationContentExpandableItemSelectedCallbackClosure1x1(
                preferences,
                expandedGroupsIDs,
                expandedSectionsIDs
            )
        )
    }
}
