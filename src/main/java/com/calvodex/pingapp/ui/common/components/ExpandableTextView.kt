package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Text cut to maxLines; a tap shows it whole, another tap cuts it again.
 */
@Composable
fun ExpandableTextView(
    text: String,
    modifier: Modifier = Modifier,
    textSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily = MESTypography.fontFamilyRobotoRegular,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = 1,
    style: TextStyle = TextStyle.Default
) {
    var expanded by remember(text) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.clickable { expanded = !expanded },
        color = colorResource(R.color.text_content_dark),
        fontSize = textSize,
        fontFamily = fontFamily,
        overflow = overflow,
        maxLines = if (expanded) Int.MAX_VALUE else maxLines,
        style = style
    )
}
