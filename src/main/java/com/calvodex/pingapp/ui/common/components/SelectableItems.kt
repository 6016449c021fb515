/*
 * Stateless composables that draw selection indicators and selectable list rows. The radio and
 * checkbox icons choose their drawable and tint from isSelected alone, and the two list items wrap
 * one of them in a clickable Row with a label whose color and font also switch on selection. None
 * of these keep selection state: the caller owns isSelected and must update it from the click
 * callbacks for the UI to change.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * The caller's modifier comes first and size(24.dp) is appended after it, so the icon is always
 * drawn at 24 dp.
 */
@Composable
fun MESRadioButton(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    contentDescription: String? = null
) {
    Icon(
        painter = painterResource(id = if (!isSelected) R.drawable.ic_radio_unselected else R.drawable.ic_radio_selected),
        contentDescription = contentDescription, modifier = modifier.size(24.dp),
        tint = colorResource(id = if (!isSelected) R.color.radio_button_unselected else R.color.radio_button_selected)
    )
}

/**
 * Uses the same tint resources as the radio button, so checked and unchecked colors match it.
 */
@Composable
fun MESCheckbox(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    contentDescription: String? = null
) {
    Icon(
        painter = painterResource(id = if (!isSelected) R.drawable.ic_checkbox_unselected else R.drawable.ic_checkbox_selected),
        contentDescription = contentDescription,
        modifier = modifier.size(24.dp),
        tint = colorResource(id = if (!isSelected) R.color.radio_button_unselected else R.color.radio_button_selected)
    )
}

/**
 * Passing null for indication keeps the row clickable but shows no press feedback; the default is
 * a ripple clipped to the row's bounds.
 */
@Composable
fun RadioListItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    indication: Indication? = ripple(bounded = true),
    onClick: () -> Unit
) {
    // remember keeps one interaction source across recompositions, so an in-progress press is not
    // lost.
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .clickable(
                interactionSource = source,
                indication = indication,
                onClick = onClick
            )
            .padding(vertical = 11.dp, horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label doubles as the icon's content description.
        MESRadioButton(modifier = Modifier.padding(end = 10.dp), isSelected = isSelected, contentDescription = text)
        Text(
            text = text,
            color = colorResource(id = if (isSelected) R.color.theme_button1 else R.color.text_primary),
            fontFamily = if (isSelected) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular
        )
    }
}

@Composable
fun CheckBoxListItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    onClick: (Boolean) -> Unit
) {
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .clickable(
                interactionSource = source,
                indication = ripple(bounded = true),
                onClick = { onClick(isSelected.not()) }
            )
            .padding(vertical = 10.dp, horizontal = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MESCheckbox(modifier = Modifier.padding(end = 10.dp), isSelected = isSelected)
        Text(
            text = text,
            color = colorResource(id = if (isSelected) R.color.theme_button1 else R.color.text_primary),
            fontFamily = if (isSelected) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular
        )
    }
}
