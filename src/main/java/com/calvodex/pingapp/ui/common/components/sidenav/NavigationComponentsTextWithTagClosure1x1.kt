/*
 * Builds the content lambda for a small tag badge, which is a centered label on a fixed-colored
 * rounded background. The lambda has an AnimatedVisibilityScope receiver, so it can be passed
 * directly as AnimatedVisibility content, though its body never uses the scope.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Modifier order matters here. The background is applied first, so its color also fills the
 * padding, and the 32dp minimum width includes that padding. Turning off font padding lets the
 * badge height come from the 20sp line height plus 1dp above and below.
 */
internal fun NavigationComponentsTextWithTagClosure1x1(
    tagText: String
): @Composable() (AnimatedVisibilityScope.() -> Unit) =
    {
        Text(
            text = tagText,
            modifier = Modifier
                .background(
                    color = Color(0xFFFFD600),
                    shape = RoundedCornerShape(3.dp)
                )
                .defaultMinSize(minWidth = 32.dp)
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = colorResource(R.color.text_content_dark),
            fontSize = 12.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
            style = TextStyle(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            ),
        )
    }
