/*
 * Renders one monitored SSL entry as a rounded, bordered card in Compose. It shows the root common
 * name with an overflow menu, a host:port line, and a row with the time since the entry was added
 * and an expiry badge. A single remembered flag, actionsExpanded, both opens the dropdown and
 * tints the card, so the card reads as selected while its menu is open. Both time texts come from
 * getReadableTimeDifference, which is given the pattern of SSLRepository.Item.formatter; its
 * Boolean result picks the badge's colour and label.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.getReadableTimeDifference

/**
 * Keys of actions are handed back through onActionClicked and values are shown as menu labels, in
 * the map's iteration order. An empty map gives a menu with no entries. highlight tints the card
 * the same way an open menu does.
 */
@Composable
fun SSLMonitorListItem(
    modifier: Modifier = Modifier,
    sslRepositoryItem: SSLRepository.Item,
    actions: Map<Int, String>,
    onActionClicked: (actionId: Int) -> Unit,
    highlight: Boolean = false,
    onItemClicked: () -> Unit
) {

    // remember keeps the flag across recompositions; without it the menu would close on every
    // redraw.
    var actionsExpanded by remember {
        mutableStateOf(false)
    }
    // Modifier order matters here. The outer padding makes a margin outside the border, and clip
    // comes before clickable and background so the ripple and tint stay inside the rounded
    // corners. The last padding insets the content inside the tinted area.
    Column( // Main column
        modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(
                1.dp,
                colorResource(com.calvodex.pingapp.R.color.border_content_light),
                RoundedCornerShape(12.dp)
            )
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = ripple(),
                onClick = onItemClicked
            )
            .background(
                if (actionsExpanded || highlight)
                    colorResource(com.calvodex.pingapp.R.color.list_item_selected)
                else
                    Color.Unspecified
            )
            .padding(start = 10.dp, top = 15.dp, bottom = 10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) { // Icon + Text + Menu
            // weight(1f) takes the leftover width, so long names wrap or shrink rather than push
            // the menu icon off the row. Turning off font padding keeps the text centred against
            // the icon.
            Text(
                text = sslRepositoryItem.rootCommonName,
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontFamily = MESTypography.fontFamilyRobotoMedium,
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )
            // The Box gives the DropdownMenu the icon's position as its anchor.
            Box(
                modifier = Modifier.padding(end = 15.dp)
            ) {
                // The unbounded ripple can spread past the small 18dp icon, and this click sets
                // only the menu flag.
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = { actionsExpanded = true }
                        ),
                    tint = colorResource(com.calvodex.pingapp.R.color.text_content_dim)
                )
                // Tapping outside the menu resets the flag, which also clears the card tint unless
                // highlight is set.
                DropdownMenu(
                    expanded = actionsExpanded,
                    onDismissRequest = { actionsExpanded = false },
                    containerColor = MaterialTheme.colorScheme.surface
                ) {
                    // Each item forwards its key and then closes the menu, so one tap runs one
                    // action.
                    actions.forEach { (key, value) ->
                        DropdownMenuItem(
                            text = { Text(text = value) },
                            onClick = {
                                onActionClicked(key)
                                actionsExpanded = false
                            }
                        )
                    }
                }
            }
        }

        // This joins hostname and port, giving for example a hostname followed by ":443".
        IconTextPair(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            iconId = R.drawable.ic_host,
            text = "${sslRepositoryItem.hostname}:${sslRepositoryItem.portNumber}"
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) { // Last updated + Expiry
            // Only the readable text of the pair is used for the added time; its Boolean is
            // discarded.
            val (_, added) = getReadableTimeDifference(
                sslRepositoryItem.addedOn,
                SSLRepository.Item.formatter.toPattern()
            )
            val last_updated_text = "updated $added"

            // A true first value is treated as not expired. When it is false, the label becomes
            // "Expired " followed by the returned text, and the badge turns red.
            val (notExpired, expiry) = getReadableTimeDifference(
                sslRepositoryItem.rootExpiryDate,
                SSLRepository.Item.formatter.toPattern()
            )

            IconTextPair(
                modifier = Modifier.weight(1f),
                iconId = R.drawable.ic_last_updated,
                text = last_updated_text
            )

            // The shape is built from the current density and reused for both the badge border and
            // its fill so they line up.
            val customShape = getCustomShape(LocalDensity.current)
            // The badge fill is the status colour at 0.1 alpha, under a 0.5dp border in the full
            // colour.
            Text(
                text = if (!notExpired) "Expired $expiry" else expiry,
                modifier = Modifier
                    .offset(x = 1.dp)
                    .padding(end = 1.dp)
                    .border(
                        0.5.dp,
                        colorResource(if (notExpired) com.calvodex.pingapp.R.color.ssl_expiry_green else com.calvodex.pingapp.R.color.ssl_expiry_red),
                        customShape
                    )
                    .background(
                        colorResource(if (notExpired) com.calvodex.pingapp.R.color.ssl_expiry_green else com.calvodex.pingapp.R.color.ssl_expiry_red)
                            .copy(0.1f),
                        customShape
                    )
                    .padding(start = 11.dp, end = 6.dp),
                color = colorResource(com.calvodex.pingapp.R.color.text_content_dark),
                fontSize = 14.sp,
                fontFamily = MESTypography.fontFamilyRobotoCondensed,
                lineHeight = 22.sp
            )
        }
    }
}
