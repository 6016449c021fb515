/*
 * Builds a composable that renders a given action name as a 16sp Roboto Regular text label with
 * 20dp of end padding.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Each call returns a new lambda that captures action, so the label text is fixed when the lambda
 * is created.
 */
internal fun FavouriteItemFavouriteItemClosure1x1x2x5x1x1(action: String): @Composable () -> Unit = {
        Text(
            text = action,
            modifier = Modifier.Companion.padding(end = 20.dp),
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            fontSize = 16.sp
        )
}
