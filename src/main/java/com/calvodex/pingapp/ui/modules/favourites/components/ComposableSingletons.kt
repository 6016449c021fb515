/*
 * Keeps two composable text labels as object-level values, so each access returns the same lambda
 * instance; both render 16sp Roboto Regular text.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

internal object ComposableSingletons {
    // Shared labels for the favourite item's Edit and Delete menu entries
    object FavouriteItemKt {
        /**
         * The label text is a fixed literal rather than a string resource.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Text(
                text = "Edit",
                fontFamily = MESTypography.fontFamilyRobotoRegular,
                fontSize = 16.sp
            )
        }

        /**
         * Only this label sets a colour, taken from the severity_critical resource through
         * colorResource when it is composed.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Text(
                text = "Delete",
                fontFamily = MESTypography.fontFamilyRobotoRegular,
                fontSize = 16.sp,
                color = colorResource(R.color.severity_critical)
            )
        }
    }
}
