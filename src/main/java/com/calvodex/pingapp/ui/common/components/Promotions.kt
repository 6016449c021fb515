/*
 * Renders promotion messages with a tappable product link. TryBanner and SSLCertLimitReachedAlert
 * both draw through the private PromoText, which builds one annotated string: the message, a link
 * on the product name, then either closing words or an inline arrow icon. SSLMonitorBanner and
 * FavouritesBanner only decide visibility and read their strings from maps on a config object
 * before delegating to TryBanner. PromotionText is a separate row of plain text, link text and an
 * optional icon.
 */
package com.calvodex.pingapp.ui.common.components

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.AppticsRemoteConfigUtil
import com.calvodex.pingapp.utils.UrlUtil

/**
 * Shows resource text followed by link text; a tap on the link takes the Activity found from the
 * context and passes the context and activity to ActivityHelper.
 */
@Preview(showBackground = true)
@Composable
fun PromotionText(
    textResId:Int = R.string.aboutPageSSHCertPromo,
    @ColorRes textColor:Int = R.color.ssl_cert_promo_text_color,
    @ColorRes linkColor:Int = R.color.ssl_cert_promo_link_color,
    showIcon:Boolean = true,
    trailingIcon: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_right),
            contentDescription = null,
            modifier = Modifier.padding(start = 6.dp),
            tint = colorResource(R.color.ssl_cert_promo_link_color)
        )
    }
){
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(textResId),
            color = colorResource(textColor),
        )
        PingAppLinkTextView(
            text = stringResource(R.string.aboutPageSSHCertPromoTextLink),
            color = colorResource(linkColor)
        )
        {
            // The result is cast with as, so this relies on the composition's context leading to
            // an Activity.
            val activity = context.findActivity() as Activity
            ActivityHelper.gotoGooglePlayStore(context, activity)
        }
        // The icon is skipped in inspection mode, such as previews, and receives the link text as
        // its argument.
        if (showIcon && LocalInspectionMode.current.not()) {
            trailingIcon(stringResource(R.string.aboutPageSSHCertPromoTextLink))
        }
    }
}

/**
 * Returns before emitting anything when show is false; otherwise draws PromoText over the brush
 * with 15dp horizontal and 12dp vertical padding.
 */
@Composable
fun TryBanner(
    modifier: Modifier = Modifier,
    show: Boolean = true,
    brush: Brush = Brush.horizontalGradient(listOf(Color(0xFFFFECAE), Color(0xFFFFFCF2))),
    text: String = "Description to promote. Try",
    productToPromote: String = "Sample Suite",
    textEnd: String? = "Now",
    link2Redirect: String = "https://suite.example",
    onLinkGettingClicked: () -> Unit = PromotionsTryBannerClosure
) {
    if (!show)
        return

    PromoText(
        modifier = modifier
            .background(brush)
            .padding(horizontal = 15.dp, vertical = 12.dp),
        text = text,
        appName = productToPromote,
        appLink = link2Redirect,
        textEnd = textEnd,
        textStyle = SpanStyle(
            color = colorResource(R.color.text_content_dark),
            fontSize = 14.sp
        ),
        onLinkGettingClicked = onLinkGettingClicked
    )
}

@Composable
fun SSLMonitorBanner(
    modifier: Modifier = Modifier,
    limitReached: Boolean = false
) {
    // Visible only when the limit is not reached and the config flag is on. The map lookups below
    // run before TryBanner checks show, so each key must hold a String even while hidden; textEnd
    // is not passed, so "Now" follows the link.
    val show = if (
        !limitReached &&
        AppticsRemoteConfigUtil.ssl_cert_promo_by_default
    ) true else false

    TryBanner(
        modifier = modifier,
        show = show,
        text = AppticsRemoteConfigUtil.ssl_cert_promo_data["banner_text"] as String,
        productToPromote = AppticsRemoteConfigUtil.ssl_cert_promo_data["app_name"] as String,
        link2Redirect = AppticsRemoteConfigUtil.ssl_cert_promo_data["app_link"] as String,
        onLinkGettingClicked = PromotionsSSLMonitorBannerClosure
    )
}

@Composable
fun SSLCertLimitReachedAlert(
    modifier: Modifier = Modifier,
    limitReached: Boolean = true
) {
    if (!limitReached)
        return

    val gradient = Brush.horizontalGradient(
        listOf(colorResource(R.color.ssl_cert_limit_gradient_start),
            colorResource(R.color.ssl_cert_limit_gradient_end))
    )
    Column(
        modifier = modifier
            .background(gradient)
            .padding(start = 10.dp, top = 12.dp, end = 12.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The 24dp icon plus its 5dp end padding makes 29dp, matching the start padding of the
            // PromoText below so the message lines up under the title.
            Icon(
                painter = painterResource(R.drawable.ic_warning),
                modifier = Modifier
                    .padding(end = 5.dp)
                    .size(24.dp),
                tint = colorResource(R.color.ssl_cert_limit_alert_icon),
                contentDescription = null
            )
            Text(
                text = stringResource(R.string.certificate_limit_reached),
                color = colorResource(R.color.text_content_dark),
                fontSize = 15.sp,
                fontFamily = MESTypography.fontFamilyRobotoMedium
            )
        }
        // textEnd is null here, so the message ends with the inline arrow icon.
        PromoText(
            modifier = Modifier.padding(start = 29.dp),
            text = AppticsRemoteConfigUtil.ssl_cert_promo_data["limit_text"] as String,
            appName = AppticsRemoteConfigUtil.ssl_cert_promo_data["app_name"] as String,
            appLink = AppticsRemoteConfigUtil.ssl_cert_promo_data["app_link"] as String,
            textEnd = null,
            textStyle = SpanStyle(
                color = colorResource(R.color.text_content_dark),
                fontSize = 14.sp
            ),
            onLinkGettingClicked = PromotionsSSLCertLimitReachedAlertClosure1x2
        )
    }
}

@Composable
fun FavouritesBanner(
    modifier: Modifier = Modifier,
    favouritesCount: Int = 10
) {
    // Shown when the favourites flag is on and the count has reached the configured start count;
    // with a start count of 5 it shows at 5 or 10 and hides at 4.
    val show = if (
        AppticsRemoteConfigUtil.show_favourites_promo &&
        (AppticsRemoteConfigUtil.favourites_promo_start_count <= favouritesCount)
    ) true else false

    // banner_text_end is cast to a nullable String, so a missing entry gives null and the arrow
    // icon replaces the closing words; the other keys must hold Strings.
    TryBanner(
        modifier = modifier,
        show = show,
        text = AppticsRemoteConfigUtil.favourites_promo_data["banner_text"] as String,
        productToPromote = AppticsRemoteConfigUtil.favourites_promo_data["app_name"] as String,
        textEnd = AppticsRemoteConfigUtil.favourites_promo_data["banner_text_end"] as String?,
        link2Redirect = AppticsRemoteConfigUtil.favourites_promo_data["app_link"] as String,
        onLinkGettingClicked = PromotionsFavouritesBannerClosure
    )
}

@Composable
private fun PromoText(
    modifier: Modifier,
    text: String,
    appName: String,
    appLink: String,
    textEnd: String? = null,
    textStyle: SpanStyle,
    onLinkGettingClicked: () -> Unit
) {
    val context = LocalContext.current

    // The link is medium weight at 15sp and underlined, a size above the 14sp body styles the
    // callers pass.
    val underlineStyle = SpanStyle(
        fontSize = 15.sp,
        fontFamily = MESTypography.fontFamilyRobotoMedium,
        color = colorResource(R.color.ssl_cert_promo_link_color),
        textDecoration = TextDecoration.Underline
    )

    val annotatedString = buildAnnotatedString {
        withStyle(textStyle) {
            // The trailing space separates the message from the linked name.
            append("$text ")
        }
        // Because a linkInteractionListener is given, a tap runs this lambda instead of the
        // default URL handling, so UrlUtil.urlClicked gets appLink and the caller's callback runs
        // after it.
        withLink(
            link = LinkAnnotation.Url(
                url = appLink,
                styles = TextLinkStyles(underlineStyle),
                linkInteractionListener = {
                    UrlUtil.urlClicked(context, appLink)
                    onLinkGettingClicked.invoke()
                }
            )
        ) {
            // Non-breaking spaces keep the app name on one line
            append(appName.replace(" ","\u00A0"))
        }

        // The id "inlineContent" must match the key in inlineContentMap below, and "[icon]" is the
        // alternate text that stands for the icon.
        if (textEnd == null) {
            appendInlineContent("inlineContent", "[icon]")
        } else {
            // Otherwise the closing words follow after a space in the body style.
            withStyle(textStyle) {
                append(" $textEnd")
            }
        }
    }

    // The placeholder reserves 24sp by 8sp centred on the line, and the icon is drawn into that
    // space.
    val inlineContentMap = mapOf(
        Pair(
            "inlineContent",
            InlineTextContent(
                Placeholder(
                    width = 24.sp,
                    height = 8.sp,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_forward),
                    contentDescription = null
                )
            }
        )
    )

    Text(
        text = annotatedString,
        modifier = modifier,
        lineHeight = 22.sp,
        inlineContent = inlineContentMap
    )
}
