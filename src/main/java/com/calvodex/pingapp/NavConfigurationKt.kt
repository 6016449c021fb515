/*
 * Renders a design-time preview of the navigation drawer built from NavConfiguration, so the item
 * order and section layout can be checked without running the app.
 */
package com.calvodex.pingapp

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav
import com.calvodex.pingapp.ui.common.components.sidenav.NavigationComponents

@Preview(showBackground = true)
@Composable
private fun NavDrawerOrderPreview() {
    val context = LocalContext.current
    val navItems = NavConfiguration.getNavConfiguration(context)
    Surface(modifier = Modifier.fillMaxSize()) {
        // Every section in the list is passed as expanded, and groups likewise, though the list
        // holds none. The 23-to-23 call has an empty version range, so no new tags show.
        NavigationComponents.StandardNavigationContentStateless(
            navConf = navItems,
            modifier = Modifier.fillMaxSize(),
            selectedId = NavConfiguration.default,
            onItemSelected = {},
            expandableItemSelectedCallback = {},
            expandedSectionsIDs = navItems.filterIsInstance<MESNav.MESNavSection>().map { it.id.toString() },
            expandedGroupsIDs = navItems.filterIsInstance<MESNav.MESNavGroup>().map { it.id.toString() },
            newTagToBeShownIDs = NavConfiguration.getNewTagMapForVersion(23, 23).toList(),
        )
    }
}
