/*
 * Provides themed floating action buttons and a pill-shaped text button. Each one passes its
 * modifier, colors and click callback straight to a Material 3 or foundation composable. The
 * shared composable getters supply the default colors from app color resources and the default FAB
 * elevation. They are read during composition, so each default follows the current resources.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.material.Icon
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.FloatingActionButtonElevation
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * This is a composable getter because colorResource must run inside composition, which also lets
 * it serve as a default parameter value below.
 */
private val fabContainerColor: Color
    @Composable get() = colorResource(id = R.color.theme_button3)

private val fabContentColor: Color
    @Composable get() = colorResource(id = R.color.theme_button1)

/**
 * It is public so that other screens can reuse the same default elevation as these buttons.
 */
val fabElevation: FloatingActionButtonElevation
    @Composable get() = FloatingActionButtonDefaults.elevation()

/**
 * The button only invokes scrollToTop, so the caller owns the list state and does the actual
 * scrolling.
 */
@Composable
fun GotoTopFAB(
    modifier: Modifier = Modifier,
    containerColor: Color = fabContainerColor,
    contentColor: Color = fabContentColor,
    elevation: FloatingActionButtonElevation = fabElevation,
    scrollToTop: () -> Unit
) {
    // The auto-mirrored forward arrow points right in left-to-right layouts and left in
    // right-to-left ones. It is turned -90 degrees (right to up) or 90 degrees (left to up)
    // respectively; one fixed angle would point it down in one of the two directions.
    FloatingActionButton(
        onClick = scrollToTop,
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor,
        elevation = elevation
    ) {
        // Arrow rotated to point upwards
        Icon(
            Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.rotate(if (LocalLayoutDirection.current == LayoutDirection.Rtl) 90f else -90f),
            tint = contentColor
        )
    }
}

/**
 * When extended is false, the button collapses to show only the plus icon and hides the label
 * text.
 */
@Composable
fun AddButtonExtendedFab(
    modifier: Modifier = Modifier,
    text: String,
    extended: Boolean,
    containerColor: Color = fabContainerColor,
    contentColor: Color = fabContentColor,
    elevation: FloatingActionButtonElevation = fabElevation,
    onClick: () -> Unit
) {
     ExtendedFloatingActionButton(
         text = {
             Text(
                 text = text,
                 fontSize = 15.sp,
                 fontFamily = MESTypography.fontFamilyRobotoMedium
             )
         },
         icon = {
             Icon(
                 imageVector = Icons.Rounded.Add,
                 contentDescription = null
             )
         },
         onClick = onClick,
         modifier = modifier,
         expanded = extended,
         containerColor = containerColor,
         contentColor = contentColor,
         elevation = elevation
     )
}

/**
 * Unlike the other FABs, elevation is not a parameter here, so it always uses fabElevation.
 */
@Composable
fun AddButtonSmallCircularFab(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    containerColor: Color = fabContainerColor,
    contentColor: Color = fabContentColor,
    onClick: () -> Unit
) {
    SmallFloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        containerColor = containerColor,
        contentColor = contentColor,
        elevation = fabElevation
    ) {
        Icon(imageVector = icon, contentDescription = null)
    }
}

/**
 * Draws a primary-colored label with no icon or elevation, and the whole pill is the click target.
 */
@Composable
fun AddButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // The 100.dp corners are scaled down to fit the box, so the ends are fully rounded. Clip comes
    // before clickable so that the press ripple stays inside the pill instead of filling the
    // rectangular bounds.
    Box(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(100.dp)
            )
            .clip(RoundedCornerShape(100.dp))
            .clickable(onClick = onClick), contentAlignment = Alignment.TopStart
    ) {
        // The padding alone sets the pill's size around the text, 15 dp on each side and 8 dp
        // above and below.
        Text(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 8.dp),
            text = text,
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 15.sp,
            fontFamily = MESTypography.fontFamilyRobotoMedium
        )
    }
}
