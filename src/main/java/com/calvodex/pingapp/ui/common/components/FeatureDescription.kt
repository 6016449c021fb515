/*
 * Renders an informational banner: a description icon followed by caller-supplied text, drawn over
 * a light horizontal gradient with rounded corners. The caller's modifier comes first in the
 * chain, so any size or outer padding it sets lies outside the gradient, while the fixed 10dp
 * padding sits inside it. A private preview shows the banner stretched to full width in a padded
 * column.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun FeatureDescription(modifier: Modifier= Modifier,text: String) {
    // Centering vertically keeps the icon level with the middle of the text even when the text
    // wraps onto several lines.
    Row(
        modifier= modifier
            .background(
                shape = RoundedCornerShape(4.dp),
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        Color(0xFFF5F7FE),
                        Color(0xFFFBFCFF)
                    )
                )
            )
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        // A null content description marks the icon as decorative, so accessibility services
        // announce only the text.
        Icon(
            painter = painterResource(id = R.drawable.ic_description),
            contentDescription = null,
            tint = colorResource(id = R.color.info_icon_color)
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = text,
            color = colorResource(id = R.color.text_content_dark),
            fontSize = 14.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular
        )
    }
}

@Preview
@Composable
private fun FeatureDescriptionPreview() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(15.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Filling the width makes the gradient span the column instead of wrapping tightly around
        // the text.
        FeatureDescription(
            modifier = Modifier.fillMaxWidth(),
            text = "Get the response time of a request."
        )
    }
}
