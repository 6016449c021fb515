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

/**
 * Defaults to the SSH certificate promo, so the bare preview renders without arguments.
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
            // Throws ClassCastException if findActivity returns null, that is, if the context does
            // not lead to an Activity.
            val activity = context.findActivity() as Activity
            ActivityHelper.gotoGooglePlayStore(context, activity)
        }
        // The trailing icon is skipped in preview or inspection mode, so it appears only at
        // runtime.
        if (showIcon && LocalInspectionMode.current.not()) {
            // Passes the link label to the icon slot, and a custom icon can use it as its
            // description.
            trailingIcon(stringResource(R.string.aboutPageSSHCertPromoTextLink))
        }
    }
}
