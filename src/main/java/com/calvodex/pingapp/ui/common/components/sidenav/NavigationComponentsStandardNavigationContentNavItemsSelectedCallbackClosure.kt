/*
 * Forwards a nav selection to the caller, then removes that item's new-tag marker and saves the
 * IDs still marked to preferences in the background.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NavigationComponentsStandardNavigationContentNavItemsSelectedCallbackClosure(
    private val onItemSelected: (MESNav.MESNavId) -> Unit,
    private val newTagToBeShownIDs: SnapshotStateList<String>,
    private val coroutineScope: CoroutineScope,
    private val preferences: SharedPreferences,
) : (MESNav.MESNavId) -> Unit {
    override fun invoke(navId: MESNav.MESNavId) {
        onItemSelected(navId)
        // Items with no marker skip the preferences write entirely.
        if (newTagToBeShownIDs.contains(navId.toString())) {
            newTagToBeShownIDs.remove(navId.toString())
            coroutineScope.launch {
                val editor = preferences.edit()
                // The set is copied when the coroutine runs, and apply writes asynchronously.
                editor.putStringSet(
                    "nav_state_new_tag",
                    newTagToBeShownIDs.toSet()
                )
                editor.apply()
            }
        }
    }
}
