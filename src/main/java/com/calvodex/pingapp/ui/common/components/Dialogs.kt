/*
 * Builds reusable Compose dialogs on top of the Material 3 AlertDialog and the platform Dialog
 * window. OverlayDialog shows a Dialog only while a boolean is true and passes three dismissal and
 * width flags into DialogProperties. OverlayInfiniteCircularLoader puts a spinner, a label and an
 * optional cancel button inside OverlayDialog. AlertMessageDialog wraps AlertDialog with a
 * required OK button and an optional Cancel button, both drawn by DialogTextButton, while
 * DialogText styles the message. The caller's state controls visibility: each public dialog emits
 * nothing when its show flag is false, so closing one means recomposing with that flag off.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.ui.theme.MESTheme
import java.util.Locale

/**
 * Back press and outside taps are both off by default, so the window stays up until the caller
 * sets showDialog to false. Turning usePlatformDefaultWidth off lets the content's own modifiers
 * decide the width.
 */
@Composable
fun OverlayDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    onDismissRequest: () -> Unit = DialogsOverlayDialogClosure,
    usePlatformDefaultWidth: Boolean = false,
    content: @Composable () -> Unit,
) {
    if (showDialog) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress,
                dismissOnClickOutside,
                usePlatformDefaultWidth
            ),
            content = content
        )
    }
}

/**
 * Back press is turned off here and outside taps keep their default of off. The user can close the
 * loader only through the cancel button, which appears only when onCancel is given.
 */
@Composable
fun OverlayInfiniteCircularLoader(
    loadingText: String,
    showLoader: Boolean = true,
    onCancel: (() -> Unit)? = null
) {
    OverlayDialog(
        showDialog = showLoader,
        dismissOnBackPress = false,
    ) {
        // The order of the modifiers matters. The first 30dp padding stays outside the background,
        // so it shows as a clear margin around the surface card. The later padding sits inside the
        // card and spaces its content.
        Column(
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp))
                .padding(start = 16.dp, end = 8.dp, top = 18.dp, bottom = 2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ProgressIndicator(
                    size = 40.dp,
                    strokeWidth = 4.dp
                )
                Text(
                    text = loadingText,
                    modifier = Modifier.padding(start = 12.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    style = MESTypography.subtitleTextStyle,
                )
            }
            // The bottom padding is only 2dp, so some spacer is always needed. It is 24dp above
            // the cancel button, or 16dp when there is no button, so the row does not touch the
            // card's lower edge.
            if (onCancel != null) {
                Spacer(modifier = Modifier.height(24.dp))
                TextButton(
                    modifier = Modifier.align(Alignment.End),
                    onClick = onCancel,
                ) {
                    Text(text = stringResource(R.string.cancel))
                }
            } else {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
fun AlertMessageDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    usePlatformDefaultWidth: Boolean = false,
    title: String? = null,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)? = null
) {
    if (showDialog) {
        // With no onDismiss, a dismiss request from back press or an outside tap runs onConfirm,
        // so it acts like pressing OK.
        AlertDialog(
            onDismissRequest = onDismiss ?: onConfirm,
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .fillMaxWidth(),
            title = if (title != null) {
                {
                    Text(
                        text = title,
                        color = colorResource(id = R.color.text_content_dark),
                        style = MESTypography.titleTextStyle
                    )
                }
            } else {
                null
            },
            dismissButton = if (onDismiss != null) {
                {
                    DialogTextButton(stringResource(R.string.cancel), onDismiss)
                }
            } else {
                {}
            },
            confirmButton = {
                DialogTextButton(stringResource(R.string.ok), onConfirm)
            },
            text = {
                DialogText(message)
            },
            containerColor = colorResource(id = R.color.settings_color_surface),
            properties = DialogProperties(
                dismissOnBackPress,
                dismissOnClickOutside,
                usePlatformDefaultWidth
            ),
        )
    }
}

@Composable
private fun DialogTextButton(
    text: String,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick) {
        Text(
            text = text.uppercase(Locale.getDefault()),
            color = MaterialTheme.colorScheme.primary,
            style = MESTypography.titleTextStyle
        )
    }
}

@Composable
private fun DialogText(
    text: String,
) {
    Text(
        text = text,
        color = colorResource(id = R.color.text_content_dark),
        style = MESTypography.contentTextStyle
    )
}

/**
 * No onCancel is passed, so the preview shows the branch with the 16dp spacer and no cancel
 * button.
 */
@Preview
@Composable
private fun PreviewOverlayInfiniteCircularLoader() {
    MESTheme {
        OverlayInfiniteCircularLoader(
            loadingText = ""
        )
    }
}
