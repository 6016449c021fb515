/*
 * Builds preview list content of 100 rows, each index drawn by the shared lambda_1 item
 * composable.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.foundation.lazy.LazyListScope

internal val CollapseOnScrollContainerLazyColumnWithGoToTopFABPreviewClosure: LazyListScope.() -> Unit = {
  items(100, itemContent = ComposableSingletonsCollapseOnScrollContainer.lambda_1)
}
