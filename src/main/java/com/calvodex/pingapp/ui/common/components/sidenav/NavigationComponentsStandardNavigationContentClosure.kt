/*
 * Returns a suspend block, run in a coroutine scope, that reads the saved navigation state into
 * snapshot lists so the drawer recomposes with it. It first deletes the old "nav_state" key. It
 * then appends the stored string sets for expanded sections, expanded groups and new-tag ids.
 * Sections fall back to a default set that includes NAV_SECTION_OTHERS, and groups and new tags
 * fall back to empty. The lists are appended to and not cleared, so running the block twice
 * duplicates entries.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.edit
import com.calvodex.pingapp.NavConfiguration
import kotlinx.coroutines.CoroutineScope

// Restores the persisted expanded/new-tag state into the given lists.
internal fun NavigationComponentsStandardNavigationContentClosure(
    preferences: SharedPreferences,
    expandedSectionsIDs : SnapshotStateList<String>,
    expandedGroupsIDs : SnapshotStateList<String>,
    newTagToBeShownIDs : SnapshotStateList<String>
): suspend CoroutineScope.() -> Unit = {
    if (preferences.contains("nav_state")) {
        // The core-ktx edit applies asynchronously by default, so the removal is not guaranteed to
        // be on disk when the reads below run.
        preferences.edit {
            // Only the key is dropped; its value is never migrated into the newer keys.
            remove("nav_state")
        }
    }
    val defaultExpandedSections = listOf(
        "",
        NavConfiguration.SidebarItems.NAV_SECTION_OTHERS.toString()
    )
    expandedSectionsIDs.addAll(
        ( preferences.getStringSet(
            "nav_state_sections",
            defaultExpandedSections.toSet()
        ) ?: emptyList() ).toList()
    )
    expandedGroupsIDs.addAll(
        ( preferences.getStringSet(
            "nav_state_groups",
            emptySet()
        ) ?: emptyList() ).toList()
    )
    newTagToBeShownIDs.addAll(
        ( preferences.getStringSet(
            "nav_state_new_tag",
            emptySet()
        ) ?: emptyList() ).toList()
    )
}
