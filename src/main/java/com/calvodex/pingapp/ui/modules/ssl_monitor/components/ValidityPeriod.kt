/*
 * Renders a certificate's validity window as a header row and two calendar-style date cards, one
 * for the start date and one for the end date. ValidityPeriod lays out the header, optionally adds
 * the caller-supplied expiry text and an underlined add-to-calendar link, and then passes each
 * Date to the private ValidityPeriodItem. ValidityPeriodItem formats that Date into a month-year,
 * day-of-month and weekday string. No state is kept here: the caller supplies every value and gets
 * the end date back through the callback.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.ListItemDivider
import com.calvodex.pingapp.ui.common.components.extensions.silentClickable
import com.calvodex.pingapp.ui.theme.MESTypography
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * expiryDate is shown verbatim inside parentheses and is never derived from notAfter here. The
 * callback always receives notAfter, never notBefore, so a calendar entry is tied to the end of
 * validity.
 */
@Composable
fun ValidityPeriod(
    modifier: Modifier = Modifier,
    notBefore: Date,
    notAfter: Date,
    isRoot: Boolean,
    expiryCase: Boolean,
    expiryDate: String,
    addToCalendarClicked : (Date) -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weight makes this FlowRow take the width the link leaves over, so the link stays
            // at the end of the row and a long title wraps onto a new line instead of pushing the
            // link out.
            FlowRow(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.validity_period),
                    modifier = Modifier.padding(end = 5.dp),
                    fontSize = 16.sp,
                    fontFamily = MESTypography.fontFamilyRobotoMedium
                )
                // The 25dp end padding keeps the expiry text apart from the link beside it when
                // both are on one line.
                if (expiryCase) {
                    Text(
                        text = "($expiryDate)",
                        modifier = Modifier.padding(end = 25.dp),
                        color = colorResource(R.color.response_time_text_green_color),
                        fontSize = 14.sp,
                        fontFamily = MESTypography.fontFamilyRobotoRegular
                    )
                }
            }
            // This needs both flags, unlike the expiry text above, which needs only expiryCase;
            // with expiryCase true and isRoot false, the date text shows but no link does.
            if (expiryCase && isRoot) {
                Text(
                    text = stringResource(R.string.add_to_calendar),
                    modifier = Modifier.silentClickable(onClick = {
                        addToCalendarClicked(notAfter)
                    }),
                    color = colorResource(R.color.text_clickable_content),
                    fontSize = 14.sp,
                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                    textDecoration = TextDecoration.Underline
                )
            }
        }
        // SpaceAround with two equally weighted columns gives each card half of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // isIssued = true selects the issued-on header colour for the start date.
                ValidityPeriodItem(
                    modifier = Modifier.fillMaxWidth(),
                    date = notBefore,
                    isIssued = true
                )
                Text(
                    text = stringResource(R.string.issued_on),
                    modifier = Modifier.padding(top = 5.dp),
                    color = colorResource(R.color.text_content_light),
                    fontSize = 14.sp,
                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
            Column(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // isIssued = false selects the expires-on header colour for the end date.
                ValidityPeriodItem(
                    modifier = Modifier.fillMaxWidth(),
                    date = notAfter,
                    isIssued = false
                )
                Text(
                    text = stringResource(R.string.expires_on),
                    modifier = Modifier.padding(top = 5.dp),
                    color = colorResource(R.color.text_content_light),
                    fontSize = 14.sp,
                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
        }
    }
}

/**
 * Draws one bordered card with a coloured month-year header, a divider, a large day number and the
 * weekday name beneath it.
 */
@Composable
private fun ValidityPeriodItem(
    modifier: Modifier = Modifier,
    date: Date,
    isIssued: Boolean
) {
    // Locale.ENGLISH keeps month and weekday names in English whatever the device language, but
    // SimpleDateFormat still uses the device's default time zone, so the shown day depends on that
    // zone. The three formatters are built again on every recomposition.
    val monthFormatter = SimpleDateFormat("MMM yyyy", Locale.ENGLISH)
    val dateFormatter = SimpleDateFormat("dd", Locale.ENGLISH)
    val dayFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)

    // "MMM yyyy" gives a three-letter month and a four-digit year, "dd" a zero-padded two-digit
    // day, and "EEEE" the full weekday name.
    val issuedOrExpiresOn = monthFormatter.format(date)
    val day = dateFormatter.format(date)
    val weekDay = dayFormatter.format(date)

    // The border uses the same colour as the divider below, so the card outline and the inner rule
    // match.
    Column(
        modifier = modifier
            .border(1.dp, colorResource(R.color.list_item_divider_color_2), RoundedCornerShape(4.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The background is applied before the padding, so the header colour fills the padded area
        // across the full card width.
        Text(
            text = issuedOrExpiresOn,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = colorResource(
                        if (isIssued) {
                            R.color.ssl_cert_issued_on
                        } else {
                            R.color.ssl_cert_expires_on
                        }
                    )
                )
                .padding(horizontal = 10.dp, vertical = 5.dp),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
        // Separates the coloured header from the day and weekday lines.
        ListItemDivider(
            color = colorResource(R.color.list_item_divider_color_2)
        )
        // The day number uses the largest size and a W700 weight so it stands out as the main
        // figure of the card.
        Text(
            text = day,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            fontSize = 22.sp,
            fontWeight = FontWeight.W700,
            fontFamily = MESTypography.fontFamilyRobotoMedium,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
        // Only bottom padding is added here, because the day text above already supplies the gap
        // between the two lines.
        Text(
            text = weekDay,
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .padding(bottom = 5.dp),
            fontSize = 14.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}
