/*
 * Builds preview list content of 200 rows, passing each row's index to the shared lambda_3 item
 * composable.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.foundation.lazy.LazyListScope

internal val CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapsibleHeaderPreviewClosure: LazyListScope.() -> Unit = {
  items(200, itemContent = ComposableSingletonsCollapseOnScrollContainer.lambda_3)
}
