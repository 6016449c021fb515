/*
 * Builds the content lambda for an animated status line. While refreshing, it shows a fixed
 * message. Otherwise it shows the last-update time, read from shared state and formatted with the
 * supplied formatter. Because the lambda reads the state on each composition, a new date set by
 * the caller appears without rebuilding the lambda.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R

import java.text.SimpleDateFormat
import java.util.Date

internal fun FavouritesFavouritesClosure10x2x1x3(
    lastUpdatedOn: MutableState<Date?>,
    formatter: SimpleDateFormat
): @Composable AnimatedContentScope.(Boolean) -> Unit = { isRefresh ->
        val text = if (isRefresh) {
            "Refreshing..."
        } else {
            // A null date is never passed to the formatter and renders as "Last updated on -".
            val lastUpdatedHumanReadable = lastUpdatedOn.value?.let { formatter.format(it) }
            "Last updated on ${lastUpdatedHumanReadable ?: "-"}"
        }
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .padding(bottom = 3.dp)
                .padding(horizontal = 15.dp),
            color = colorResource(R.color.text_content_light),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
}
