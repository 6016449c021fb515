/*
 * Returns a composable for use inside an AnimatedVisibility that stacks one MESNavItemComponent
 * per child item in a Column. Each row is clickable with its own remembered interaction source and
 * a ripple in NavigationComponents.onClickRippleColor. Its click handler comes from a separate
 * closure that is given onChildItemSelected and the child. A row shows the new tag when the
 * child's id string is in newTagToBeShownIDs, and it is checked when the child's id equals
 * selectedId. Every child needs a non-null icon, or the !! throws.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// Content shown inside the section's AnimatedVisibility: one item row per child.
internal fun NavigationComponentsMESNavSectionComponentClosure1x3(
    itemsList: List<MESNav.MESNavItem>,
    selectedId: MESNav.MESNavId,
    newTagToBeShownIDs: List<String>,
    onChildItemSelected: (MESNav.MESNavId) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column {
        // Inside forEach, remember is keyed by call position, so each interaction source stays
        // with a row's place in the list and not with its id.
        itemsList.forEach { childItem ->
            NavigationComponents.MESNavItemComponent(
                icon = childItem.icon!!,
                title = childItem.title,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = NavigationComponents.onClickRippleColor),
                    onClick = NavigationComponentsMESNavSectionComponentClosure1x3x1x1x2(onChildItemSelected, childItem)
                ),
                showNewTag = newTagToBeShownIDs.contains(childItem.id.toString()),
                checked = childItem.id == selectedId
            )
        }
    }
}
