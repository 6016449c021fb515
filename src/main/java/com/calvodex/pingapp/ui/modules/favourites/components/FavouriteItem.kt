/*
 * Renders one favourite host as a rounded, bordered card: a status dot coloured by the host's
 * active flag, the host text, and a three-dot icon that opens a dropdown. The dropdown lists the
 * caller's actions, then a divider and two fixed entries whose handlers receive editClicked or
 * deleteClicked with the model. A single remembered Boolean, actionsExpanded, controls both the
 * menu's visibility and the card's background, so the card stays tinted while the menu is open. A
 * second row shows the alias and response time, but only when at least one of them is non-null.
 */
package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.ListItemDivider
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun FavouriteItem(
    modifier: Modifier = Modifier,
    favouriteHostModel: FavouriteHostModel,
    highlight: Boolean = false,
    actions: Map<Int, String>,
    onActionClicked: (Int, String) -> Unit,
    deleteClicked: (FavouriteHostModel) -> Unit,
    editClicked: (FavouriteHostModel) -> Unit
) {

    // Remembered at this call site, so the menu flag survives recomposition but resets when the
    // item leaves composition; it starts false, so each card first appears with its menu closed.
    val actionsExpanded = remember { mutableStateOf(false) }

    // Used to turn the sp sizes below into dp, so the dot and icons scale with the user's font
    // size; for example, 11.sp at font scale 1.3 becomes 14.3.dp.
    val density = LocalDensity.current

    // Modifier order matters: the outer padding spaces the cards apart, clip and border shape the
    // card, the background fills inside the clip, and the inner padding insets the content. The
    // background is the selected colour when the menu is open or highlight is true, and
    // Unspecified only when both are false.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, colorResource(R.color.border_content_light), RoundedCornerShape(12.dp))
            .background(
                if (!actionsExpanded.value && !highlight) Color.Unspecified
                else colorResource(R.color.list_item_selected)
            )
            .padding(horizontal = 10.dp, vertical = 15.dp)
    ) {

        // Top alignment keeps the dot and menu icon level with the first line when a long host
        // name wraps.
        Row(verticalAlignment = Alignment.Top) {

            // The 4.dp top padding lines the dot up with the 16.sp text's first line; it uses the
            // reachable colour when isActive is true and the unreachable colour otherwise.
            Spacer(
                Modifier
                    .padding(top = 4.dp)
                    .size(with(density) { 11.sp.toDp() })
                    .background(
                        color = if (favouriteHostModel.isActive) colorResource(R.color.color_host_reachable)
                        else colorResource(R.color.color_host_unreachable),
                        shape = CircleShape
                    )
            )

            Spacer(Modifier.width(5.dp))

            // weight(1f) gives the name all the width left after the dot and icon, so long names
            // wrap instead of pushing the icon out. Turning off font padding keeps the text's top
            // in line with the dot.
            Text(
                text = favouriteHostModel.ipOrHostName,
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.text_primary),
                fontSize = 16.sp,
                fontFamily = MESTypography.fontFamilyRobotoMedium,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )

            // The Box makes the icon the anchor for the DropdownMenu, so the menu opens at the
            // icon's corner.
            Box(contentAlignment = Alignment.TopEnd) {

                // The unbounded ripple draws past the small icon's bounds. A click only sets the
                // flag to true; dismissing the menu sets it back to false.
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 5.dp)
                        .size(with(density) { 18.sp.toDp() })
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = { actionsExpanded.value = true }
                        ),
                    tint = colorResource(R.color.text_content_dim)
                )

                // A dismiss request sets the flag to false, which also clears the card tint unless
                // highlight is true.
                DropdownMenu(
                    expanded = actionsExpanded.value,
                    onDismissRequest = { actionsExpanded.value = false },
                    containerColor = MaterialTheme.colorScheme.surface
                ) {

                    // Items appear in the map's iteration order. Each entry's key and value go to
                    // its handler along with onActionClicked and the model. An empty map leaves
                    // only the divider and the two fixed entries.
                    actions.forEach { (id, name) ->

                        DropdownMenuItem(
                            text = FavouriteItemFavouriteItemClosure1x1x2x5x1x1(name),
                            onClick = FavouriteItemFavouriteItemClosure1x1x2x5x1x2(
                                onActionClicked,
                                id,
                                favouriteHostModel,
                                actionsExpanded
                            )
                        )
                    }

                    // Separates the caller-supplied actions from the two fixed entries below.
                    ListItemDivider()

                    // This fixed entry's handler is built from editClicked and the same model and
                    // flag.
                    DropdownMenuItem(
                        text = ComposableSingletons.FavouriteItemKt.lambda_1,
                        onClick = FavouriteItemFavouriteItemClosure1x1x2x5x2(
                            editClicked,
                            favouriteHostModel,
                            actionsExpanded
                        )
                    )

                    // This fixed entry's handler is built from deleteClicked and the same model
                    // and flag.
                    DropdownMenuItem(
                        text = ComposableSingletons.FavouriteItemKt.lambda_2,
                        onClick = FavouriteItemFavouriteItemClosure1x1x2x5x3(
                            deleteClicked,
                            favouriteHostModel,
                            actionsExpanded
                        )
                    )
                }
            }
        }

        // If alias is null and responseTime is 42, the row shows "-" and then "42 ms"; if both are
        // null, the row is skipped entirely.
        if (favouriteHostModel.alias != null || favouriteHostModel.responseTime != null) {

            Row(
                modifier = Modifier.padding(start = 15.dp, top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top
            ) {

                // weight(1f) gives the alias the remaining width and pushes the time block to the
                // row's end.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {

                    Icon(
                        painter = painterResource(R.drawable.ic_alias),
                        contentDescription = null,
                        modifier = Modifier.size(with(density) { 16.sp.toDp() }),
                        tint = colorResource(R.color.text_tertiary)
                    )

                    // The "-" placeholder appears only when the row is shown because of
                    // responseTime alone.
                    Text(
                        text = favouriteHostModel.alias ?: "-",
                        color = colorResource(R.color.text_secondary),
                        fontSize = 13.sp,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }

                // Without a response time, this block is left out and the alias row fills the
                // width.
                if (favouriteHostModel.responseTime != null) {

                    Row(
                        modifier = Modifier.padding(end = 13.dp),
                        verticalAlignment = Alignment.Top
                    ) {

                        Icon(
                            painter = painterResource(R.drawable.ic_time),
                            contentDescription = null,
                            modifier = Modifier.size(with(density) { 16.sp.toDp() }),
                            tint = colorResource(R.color.text_tertiary)
                        )

                        // The template prints the value unchanged followed by " ms", so 42 becomes
                        // "42 ms".
                        Text(
                            text = "${favouriteHostModel.responseTime} ms",
                            modifier = Modifier.padding(start = 6.dp),
                            color = colorResource(R.color.text_content_light),
                            fontSize = 13.sp,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                    }
                }
            }
        }
    }
}
