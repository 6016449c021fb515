/*
 * Returns a composable lambda that draws one side-navigation entry: a drawable icon, a title that
 * may carry a tag, and an optional arrow at the end. The checked flag drives every highlight at
 * once: a light rounded background, a primary tint on the icon and text, and the medium font
 * instead of the regular one. The caller passes icon as a drawable resource id and decides whether
 * the arrow appears by passing an angle or null.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.theme.MESTypography

// Row of a navigation item: icon, title with optional tag and an optional rotated arrow.
internal fun NavigationComponentsMESNavItemComponentClosure(
    checked: Boolean,
    icon: Int,
    title: String,
    showNewTag: Boolean,
    endArrowAngle: Float?
): @Composable () -> Unit = {
    run {
        // The background modifier comes before padding, so when checked is true the rounded
        // highlight also covers the 8dp and 9dp insets.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .thenIf(
                    checked,
                    Modifier.background(
                        color = NavigationComponents.primaryLightColor,
                        shape = RoundedCornerShape(4.dp),
                    )
                )
                .padding(
                    horizontal = 8.dp,
                    vertical = 9.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(NavigationComponents.navIconSize),
                tint = if (checked) NavigationComponents.primaryColor else NavigationComponents.greyColor
            )

            // weight(1f) lets the title take all the width left after the icon and arrow, which
            // keeps the arrow pinned to the end of the row.
            NavigationComponents.TextWithTag(
                text = title,
                modifier = Modifier
                    .padding(
                        start = 15.dp,
                        end = 10.dp
                    )
                    .weight(1f),
                color = if (checked) NavigationComponents.primaryColor else MaterialTheme.colorScheme.onSurface,
                fontFamily = if (checked) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular,
                fontSize = 16.sp,
                showTag = showNewTag
            )

            // A null angle drops the arrow entirely. Because rotate takes degrees, 0f shows the
            // down-pointing arrow and 180f turns it to point up.
            if (endArrowAngle != null) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .rotate(endArrowAngle),
                    tint = NavigationComponents.greyLightColor
                )
            }
        }
    }
}
