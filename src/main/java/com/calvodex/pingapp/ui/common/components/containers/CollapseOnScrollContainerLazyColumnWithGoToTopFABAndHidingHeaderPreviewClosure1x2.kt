/*
 * Builds preview list content of 200 rows, each drawn with its index by the shared lambda_5 item
 * composable.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.foundation.lazy.LazyListScope

internal val CollapseOnScrollContainerLazyColumnWithGoToTopFABAndHidingHeaderPreviewClosure1x2: LazyListScope.() -> Unit = {
  items(200, itemContent = ComposableSingletonsCollapseOnScrollContainer.lambda_5)
}
