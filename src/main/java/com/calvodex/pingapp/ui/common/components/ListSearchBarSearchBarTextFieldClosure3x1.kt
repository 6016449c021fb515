package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// Border container of the search text field, with a thicker border while focused.
@OptIn(ExperimentalMaterialApi::class)
internal fun ListSearchBarSearchBarTextFieldClosure3x1(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors,
    shape: Shape
): @Composable () -> Unit = {
    TextFieldDefaults.BorderBox(
        enabled,
        isError,
        interactionSource,
        colors,
        shape,
        focusedBorderThickness = 1.5.dp
    )
}
