/*
 * Provides a Material 3 modal bottom sheet host and small reusable pieces for sheet headers.
 * rememberBottomSheet3Host keeps one BottomSheet3HostState tied to the composition's coroutine
 * scope. It builds a ModalBottomSheetState whose hide check reads the host's allowHiding value,
 * then passes that sheet state to the host from an effect. The sheet is composed only while
 * visible, and a dismiss resets the host state before running the caller's callback.
 * BottomSheetHeaderRow pairs a weighted title with DialogCloseIcon, and BottomSheetDragIndicator
 * draws a small rounded bar.
 */
package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

@Composable
fun rememberBottomSheet3Host(
    skipPartiallyExpanded: Boolean = true,
    confirmValueChange: (SheetValue) -> Boolean = BottomSheetHostRememberBottomSheet3HostClosure,
    params: BottomSheet3HostParams = BottomSheet3HostParams.defaults(),
    content: @Composable BottomSheet3HostState.() -> Unit,
): BottomSheet3HostState {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Remembered without keys, so one host state lives for as long as this call site stays in
    // composition.
    val state = remember { BottomSheet3HostState(scope) }
    // Keeps the holder itself rather than its current value, so confirm reads allowHiding.value at
    // check time and sees later changes without being rebuilt.
    val allowHiding = remember(state) { state.allowHiding }
    // Hiding is only accepted while the host allows it and the caller confirms the change
    val confirm = remember(allowHiding, confirmValueChange) {
        { targetValue: SheetValue ->
            (targetValue != SheetValue.Hidden || allowHiding.value) && confirmValueChange(targetValue)
        }
    }
    // With allowHiding false, a move to Hidden is refused before confirmValueChange runs, which
    // blocks swipe and scrim dismissal; moves to Expanded are left to the caller alone.
    val sheet = rememberModalBottomSheetState(
        skipPartiallyExpanded = skipPartiallyExpanded,
        confirmValueChange = confirm,
    )
    // The assignment runs after the first composition commits, not during it, so code reading
    // state.sheetState in that first pass runs before it is set.
    LaunchedEffect(state) {
        state.sheetState = sheet
    }
    val hidingAllowed by remember(state) { state.allowHiding }
    val isBackPressBlocked = remember(state) { state.isBackPressBlocked }
    // While the sheet is not visible, nothing is emitted, so content and the back handler are
    // absent from composition.
    if (sheet.isVisible) {
        // The modifier adds system bar padding plus a 52dp top gap, so the sheet stops short of
        // the top of the screen.
        ModalBottomSheet(
            onDismissRequest = {
                state.resetState()
                params.onDismissRequest()
            },
            modifier = params.modifier.systemBarsPadding().padding(top = 52.dp),
            sheetState = sheet,
            sheetMaxWidth = params.sheetMaxWidth,
            shape = params.shape,
            containerColor = params.containerColor,
            contentColor = params.contentColor,
            tonalElevation = params.tonalElevation,
            scrimColor = params.scrimColor,
            dragHandle = params.dragHandle,
            contentWindowInsets = params.contentWindowInsets,
            properties = ModalBottomSheetProperties()
        ) {
            // Always enabled, so back presses go to the host's closure first, together with the
            // blocking flag, instead of to handlers beneath the sheet.
            BackHandler(
                enabled = true,
                onBack = BottomSheetHostRememberBottomSheet3HostClosure4x1(state, isBackPressBlocked)
            )
            // Re-provides the context captured outside the sheet, so content composed inside the
            // sheet's window resolves the caller's context.
            CompositionLocalProvider(
                LocalContext provides context,
                content = BottomSheetHostRememberBottomSheet3HostClosure4x2(content, state)
            )
        }
    }
    return state
}

@Composable
fun BottomSheetHeaderRow(modifier: Modifier = Modifier, title: String, closeSheet: () -> Unit) =
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all space the icon does not use, which pins the close icon to
        // the end.
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 16.dp)
                .weight(1f),
            color = colorResource(id = R.color.text_primary),
            style = MESTypography.titleTextStyle.copy(fontSize = 20.sp)
        )
        DialogCloseIcon(
            modifier = Modifier.padding(end = 13.dp),
            onClick = closeSheet
        )
    }

/**
 * clickable comes before padding and size, so the tap target covers the padding too: with the
 * defaults, 24dp plus 2dp on each side gives 28dp, and the unbounded ripple can spread past it.
 */
@Composable
fun DialogCloseIcon(
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    tint: Color = colorResource(id = R.color.text_tertiary),
    iconPadding: Dp = 2.dp,
    onClick: () -> Unit
) =
    Icon(
        painter = painterResource(id = R.drawable.apptics_ic_close),
        contentDescription = "Close",
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = onClick
            )
            .padding(iconPadding)
            .size(iconSize),
        tint = tint
    )

/**
 * With the defaults this is a 30dp by 3dp bar with 2dp corner radius in the tertiary text color.
 */
@Composable
fun BottomSheetDragIndicator(
    modifier: Modifier = Modifier,
    height: Dp = 3.dp,
    width: Dp = 30.dp,
    color: Color = colorResource(id = R.color.text_tertiary),
    borderRadius: Dp = 2.dp
) =
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .background(
                color = color,
                shape = RoundedCornerShape(borderRadius),
            ),
    )
