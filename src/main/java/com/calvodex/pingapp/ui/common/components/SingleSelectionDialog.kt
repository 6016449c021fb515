/*
 * Shows a titled dialog that lists code-to-label choices as radio rows and marks the row whose
 * code equals selectedCategory. Nothing is drawn unless showDialog is true, so the caller owns
 * both visibility and the current choice. A tapped row reports its code through onSubmit, and the
 * close icon and the overlay's back-press and outside-click paths report through onDismiss.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Rows follow the map's iteration order, so a map built with mapOf keeps the caller's insertion
 * order on screen.
 */
@Composable
fun SingleSelectionDialog(showDialog: Boolean = true,
                          dismissOnBackPress: Boolean = true,
                          dismissOnClickOutside: Boolean = true,
                          usePlatformDefaultWidth: Boolean = false,
                          title: String,
                          categories: Map<String, String>,
                          selectedCategory: String,
                          onSubmit: (String) -> Unit,
                          onDismiss: () -> Unit) {
    // When the flag is false the composable emits nothing, so flipping it in caller state opens or
    // closes the dialog.
    if (showDialog) {
        OverlayDialog(onDismissRequest = { onDismiss() },
            usePlatformDefaultWidth = usePlatformDefaultWidth,
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            content = @Composable {
                // Modifier order matters here: the first padding insets the surface from the
                // dialog edges before the background is drawn, and the later top padding sits
                // inside the colored area.
                Column(
                    modifier = Modifier
                        .padding(30.dp)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(top = 16.dp)
                ) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp)) {
                        // The weight gives the title all width left after the close icon, which
                        // keeps the icon at the row's end.
                        Text(
                            modifier = Modifier.weight(1f),
                            text = title,
                            color = colorResource(R.color.text_primary),
                            fontSize = 20.sp,
                            style = MESTypography.titleTextStyle
                        )
                        DialogCloseIcon(
                            modifier = Modifier.padding(end = 13.dp),
                            onClick = onDismiss
                        )
                    }
                    Spacer(Modifier.height(18.dp))
                    ListItemDivider(modifier = Modifier.fillMaxWidth())
                    // Scrolling lets a long category list fit the dialog, and the bottom padding
                    // is applied inside the scrollable content.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(bottom = 15.dp),
                    ) {
                        // With categories {"a" to "A", "b" to "B"} and selectedCategory "b", only
                        // the second row is marked, and an unmatched code marks none. A tap passes
                        // the key, not the label.
                        categories.forEach { (code, label) ->
                            val selection = code == selectedCategory
                            RadioListItem(
                                modifier = Modifier.fillMaxWidth(),
                                text = label,
                                isSelected = selection,
                                onClick = { onSubmit(code) })
                        }
                    }
                }
            })
    }
}
