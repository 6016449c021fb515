/*
 * Shows a certificate chain in a modal bottom sheet as an indented list in which one entry is
 * selected. CertificateHierarchyBottomSheet owns the sheet state and a close action that animates
 * the sheet out before reporting dismissal. The private content composable draws a header, then
 * one row per certificate name, in reverse list order. A tapped row reports its index in the
 * caller's list through onItemSelected and then closes the sheet.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.BottomSheetHeader
import com.calvodex.pingapp.ui.common.components.MESRadioButton
import com.calvodex.pingapp.ui.theme.MESTypography
import kotlinx.coroutines.launch

/**
 * The caller's showBottomSheet flag controls whether the sheet is composed at all. Hiding through
 * sheetState never resets that flag, so the sheet only goes away once the caller handles
 * onDismissRequest.
 */
@Composable
fun CertificateHierarchyBottomSheet(
    modifier: Modifier = Modifier,
    showBottomSheet: Boolean,
    onDismissRequest: () -> Unit,
    tree: List<String>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
) {
    // Skipping the partially expanded state means the sheet opens fully expanded and has no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    val scope = rememberCoroutineScope()

    // Hides the sheet with its animation, then dismisses it once hidden
    val closeBottomSheet: () -> Unit = {
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            // The dismiss callback runs only if the hide actually finished with the sheet
            // invisible. This stops it firing when the hide coroutine ends without hiding the
            // sheet.
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }

    // Dismissing by dragging or by tapping the scrim goes straight to onDismissRequest, without
    // the animated close used by the header and the rows.
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
            dragHandle = null,
            content = {
                CertificateHierarchyBottomSheetContent(
                    onClose = closeBottomSheet,
                    certNameTree = tree,
                    selectedIndex = selectedIndex,
                    onItemSelected = onItemSelected,
                )
            }
        )
    }
}

@Composable
private fun CertificateHierarchyBottomSheetContent(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    certNameTree: List<String>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHeader(
            title = stringResource(R.string.certificate_hierarchy),
            closeSheet = onClose
        )

        // The same value sets the top gap and each row's horizontal padding.
        val padding = 15
        Spacer(modifier = Modifier.height(padding.dp))

        // Shown root first; each level is indented further
        certNameTree.reversed().forEachIndexed { index, certName ->
            val bgColor = if (index % 2 == 1) colorResource(id = R.color.color_listview_alt2) else Color.Transparent

            // The start padding grows by 20dp per level. For example, display index 2 gets 15 + 40
            // = 55dp on the left.
            Row(
                modifier = Modifier
                    .background(bgColor)
                    .clickable {
                        // Maps the reversed display position back to the caller's index. With 3
                        // names, display index 0 reports 2 and display index 2 reports 0.
                        onItemSelected.invoke(certNameTree.size - index - 1)
                        onClose()
                    }
                    .padding(horizontal = padding.dp, vertical = 10.dp)
                    .padding(start = (index * 20).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Selection is compared in the caller's index space, so selectedIndex 0 highlights
                // the last row shown.
                val isSelected = selectedIndex == certNameTree.size - index - 1
                // Every row except the last displayed one, which is list element 0, gets the arrow
                // icon.
                if (index != certNameTree.size - 1) {
                    Icon(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(18.dp),
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = null,
                        tint = colorResource(id = R.color.icon_content_dark)
                    )
                } else {
                    // Stands in for the icon and its padding so the last row's text stays close to
                    // the others.
                    Spacer(modifier = Modifier.width(30.dp))
                }

                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 10.dp),
                    text = certName,
                    fontFamily = if (isSelected) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular,
                    color = colorResource(
                        id = if (isSelected) R.color.text_selected_content else R.color.text_content_light
                    )
                )
                // The radio button only reflects selection. Taps are handled by the clickable on
                // the whole row.
                MESRadioButton(isSelected = isSelected)
            }
        }

        // Leaves empty space below the last row.
        Spacer(modifier = Modifier.height(150.dp))
    }
}
