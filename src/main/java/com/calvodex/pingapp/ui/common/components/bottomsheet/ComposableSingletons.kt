/*
 * Keeps one shared composable that shows the bottom sheet drag indicator with 5 dp of top padding.
 */
package com.calvodex.pingapp.ui.common.components.bottomsheet

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsBottomSheetHost {
  internal val `lambda-1`: @Composable (() -> Unit) = {
    BottomSheetDragIndicator(modifier = Modifier.padding(top = 5.dp))
  }
}
