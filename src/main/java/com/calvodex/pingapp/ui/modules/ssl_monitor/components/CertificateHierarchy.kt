/*
 * Renders a tappable outlined field that shows the selected certificate label next to a hierarchy
 * icon, with a small caption sitting on the border like an outlined text field label. A Box stacks
 * the bordered Row and the caption, and the Row's 6.dp top padding pushes the border down so the
 * 12.sp caption straddles it. The whole Box is passed onClick through silentClickable. The
 * composable keeps no state of its own, so the caller owns and updates selectedLabel.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.extensions.silentClickable
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun CertificateHierarchy(
    modifier: Modifier = Modifier,
    selectedLabel: String,
    onClick: () -> Unit
) {
    // IntrinsicSize.Min sizes the Box to its content's natural height, so fillMaxSize on the Row
    // fills exactly that height instead of stretching to the parent's limits.
    Box(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .silentClickable(onClick = onClick),
    ) {
        // Padding order matters: the first top padding sits outside the border and shifts it 6.dp
        // below the Box top, while the later padding insets the content inside the border.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 6.dp)
                .border(
                    1.dp,
                    colorResource(R.color.border_content_light),
                    RoundedCornerShape(4.dp)
                )
                .padding(
                    start = 10.dp,
                    end = 15.dp,
                    top = 10.dp,
                    bottom = 10.dp
                )
            ,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the label all width left after the icon, so a long label is cut to
            // one ellipsized line instead of pushing the icon off the row.
            Text(
                text = selectedLabel,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
                fontSize = 16.sp,
                fontFamily = MESTypography.fontFamilyRobotoMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // contentDescription is null, so accessibility services treat the icon as decorative
            // and skip it.
            Icon(
                painter = painterResource(R.drawable.ic_hierarchy),
                null,
                modifier = Modifier.size(24.dp),
                tint = colorResource(R.color.icon_content_dark)
            )
        }

        // Title drawn over the top border, its background hiding the line behind it
        Text(
            text = stringResource(R.string.certificate_hierarchy),
            modifier = Modifier
                .padding(start = 6.dp)
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 4.dp),
            color = colorResource(R.color.content_key_value_pair_key_color),
            style = TextStyle(
                fontSize = 12.sp
            )
        )
    }
}

/**
 * Shows the field in a full-size column, centred vertically, with a sample label, 10.dp outer
 * padding and a click handler that does nothing.
 */
@Composable
private fun CertificateHierarchyPreview() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        CertificateHierarchy(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            selectedLabel = "sample-site.example",
            onClick = {}
        )
    }
}
