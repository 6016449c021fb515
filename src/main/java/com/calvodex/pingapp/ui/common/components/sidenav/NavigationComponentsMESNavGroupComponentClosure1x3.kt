/*
 * Builds the composable body shown inside an AnimatedVisibility for an expanded group: a tinted
 * column holding one full-width clickable row per child. The row whose id matches selectedId gets
 * the primary color and the medium font. Each row reports its own id through onChildItemSelected
 * when tapped. The returned lambda keeps no state of its own, so the selection and tag lists come
 * from the caller each time it is built.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.ui.theme.MESTypography

// Content of the expanded group: one clickable row per child item.
internal fun NavigationComponentsMESNavGroupComponentClosure1x3(
    itemsList: List<MESNav.MESNavItem>,
    onChildItemSelected: (MESNav.MESNavId) -> Unit,
    selectedId: MESNav.MESNavId?,
    newTagToBeShownIDs: List<String>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    run {
        Column(
            modifier = Modifier
                .background(
                    color = NavigationComponents.secondaryLightColor
                ),
        ) {
            // Rows follow the order of itemsList. An empty list yields an empty tinted column, and
            // a null selectedId leaves every row in the regular style.
            itemsList.forEach { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            indication = ripple(
                                color = NavigationComponents.onClickRippleColor
                            ),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { onChildItemSelected.invoke(item.id) }
                        )
                        .padding(start = (65).dp, end = 15.dp)
                        .padding(vertical = 10.5.dp),
                ) {
                    // The tag check compares strings: an item whose id.toString() gives "x" shows
                    // the tag only if newTagToBeShownIDs contains exactly "x". Because clickable
                    // comes before both paddings, the ripple and tap area span the whole padded
                    // row, not just the text.
                    NavigationComponents.TextWithTag(
                        text = item.title,
                        color = if (item.id == selectedId) NavigationComponents.primaryColor else MaterialTheme.colorScheme.onSurface,
                        fontFamily = if (item.id == selectedId) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular,
                        fontSize = 16.sp,
                        showTag = newTagToBeShownIDs.contains(item.id.toString())
                    )
                }
            }
        }
    }
}
