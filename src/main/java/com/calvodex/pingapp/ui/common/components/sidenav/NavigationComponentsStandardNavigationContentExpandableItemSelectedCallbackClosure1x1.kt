/*
 * Saves the current expanded group and section ids as string sets in one preferences edit, under
 * the same keys that the content closure reads back.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope

// Persists the currently expanded groups and sections.
internal fun NavigationComponentsStandardNavigationContentExpandableItemSelectedCallbackClosure1x1(
    preferences: SharedPreferences,
    expandedGroupsIDs : SnapshotStateList<String>,
    expandedSectionsIDs : SnapshotStateList<String>
): suspend CoroutineScope.() -> Unit = {
    preferences.edit {
        // toSet takes a new set at this moment, so later changes to the state lists are not
        // written.
        putStringSet(
            "nav_state_groups",
            expandedGroupsIDs.toSet()
        )
        // Both sets are written in one edit, so they are stored together.
        putStringSet(
            "nav_state_sections",
            expandedSectionsIDs.toSet()
        )
    }
}
