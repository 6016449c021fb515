/*
 * Renders a bordered, tappable card with an icon beside a title and a subtitle taken from string
 * resources. It holds no state and hands every tap to the caller's callback, so the caller decides
 * what a click does.
 */
package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun LinkedInBanner(
    onLinkedinBannerClicked: () -> Unit,
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 15.dp)
    ) {
        // The border is drawn with the same 12.dp rounded shape as the clip. Clipping before
        // clickable keeps the press ripple inside the rounded corners instead of spilling out as a
        // rectangle.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    BorderStroke(
                        1.dp,
                        colorResource(R.color.linked_in_brand_color),
                    ),
                    shape = RoundedCornerShape(12.dp)
                )
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onLinkedinBannerClicked)
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it and read the two text labels instead.
            Image(
                painter = painterResource(R.drawable.in_linked_in),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp, end = 5.dp, top = 15.dp, bottom = 15.dp)
            )

            // The two padding modifiers add up to 10.dp top and bottom, 5.dp start and 10.dp end.
            // Together with the icon's 5.dp end padding, this leaves a 10.dp gap between the icon
            // and the text.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .padding(start = 5.dp, end = 10.dp)
            ) {
                // The title reuses the border color, so the heading and the outline share one
                // brand color resource.
                Text(
                    text = stringResource(R.string.linked_in_follow),
                    color = colorResource(R.color.linked_in_brand_color),
                    fontSize = 15.sp,
                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                )

                // The fixed 17.sp line height keeps spacing even when the subtitle wraps onto more
                // lines.
                Text(
                    text = stringResource(R.string.linked_in_updates_label),
                    color = colorResource(R.color.text_content_light),
                    fontSize = 13.sp,
                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                    lineHeight = 17.sp
                )
            }
        }
    }
}

@Preview
@Composable
fun LinkedInBannerPreview() {
    // Surface supplies a themed background and content color, so the preview renders as it would
    // inside the app.
    Surface {
        LinkedInBanner(onLinkedinBannerClicked = {})
    }
}
