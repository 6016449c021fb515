/*
 * Renders a generic single-choice bottom sheet: a title row with a close icon and a divider, then
 * an empty-data message, or an optional search bar followed by a filtered list or a no-results
 * message. The search query lives in a remembered nullable state, and every recomposition
 * refilters the full data through searchFilterPredicate, so typing in the search bar rebuilds the
 * list directly. The list rows are built by a factory that receives the filtered list, the
 * selection and text predicates, onSelected, closeSheet and the query state object itself.
 * ErrorSection supplies the centred message for both empty cases and can also show a flat retry
 * button.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.pingapp.ui.theme.MESTypography
import java.util.Locale
import kotlin.collections.lastIndex
import kotlin.ranges.coerceAtLeast

/**
 * Generic over K, so callers decide how items are matched against the query, labelled and marked
 * as selected; the sheet itself never inspects K.
 */
@Composable
fun <K> SingleItemChooserBottomSheet(
    modifier: Modifier = Modifier,
    title: String,
    closeSheet: () -> Unit,
    data: List<K>,
    showSearchBarPredicate: (List<K>) -> Boolean = SingleItemChooserBottomSheetSingleItemChooserBottomSheetClosure,
    initialScrollToIndex: Int? = null,
    searchFilterPredicate: (query: String?, data: K) -> Boolean,
    lazyListState: LazyListState = rememberLazyListState(),
    onSelected: (itemData: K, searchQuery: String) -> Unit,
    isItemSelectedPredicate: (data: K) -> Boolean,
    itemTextPredicate: (data: K) -> String,
) {
    // The query stays null until the user types, so searchFilterPredicate must accept a null query
    // and should normally let every item through in that case.
    val searchQueryState = remember { mutableStateOf<String?>(null) }
    var searchQuery by searchQueryState
    // Remembered without keys, so showSearchBarPredicate runs once, on the data present at first
    // composition, and its answer holds for the life of the sheet even if data changes later.
    val showSearchBar = remember {
        mutableStateOf(
            showSearchBarPredicate(data)
        )
    }

    // A constant key makes this run only once, when the sheet enters composition.
    LaunchedEffect(true) {
        // The scroll is skipped when the index is already within 0..lastIndex of the visible
        // items, which matches absolute positions only while the list is still at its top.
        // Otherwise the list scrolls five items above the target, clamped at zero: index 12
        // scrolls to item 7, and index -2 or 3 scrolls to item 0.
        initialScrollToIndex?.let { index ->
            if (index >= 0 && index <= lazyListState.layoutInfo.visibleItemsInfo.lastIndex) return@let

            // Keep a few items above the target visible
            lazyListState.scrollToItem((index - 5).coerceAtLeast(0))
        }
    }

    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 16.dp)
                    .weight(1f),
                color = colorResource(R.color.text_primary),
                style = MESTypography.titleTextStyle.copy(
                    fontSize = 20.sp
                )
            )
            DialogCloseIcon(
                modifier = Modifier.padding(end = 13.dp)
            ) { closeSheet() }
        }

        ListItemDivider(
            Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )

        // Empty data returns before the search bar, so no search field is shown. The return leaves
        // only the Column lambda, not the composable.
        if (data.isEmpty()) {
            ErrorSection(
                errorText = stringResource(R.string.no_data_available),
                modifier = Modifier.fillMaxSize(),
                retryButtonNeeded = false,
                onRefresh = SingleItemChooserBottomSheetSingleItemChooserBottomSheetClosure3x2
            )
            return@Column
        }

        // There is no remember here, so the whole list is refiltered on every recomposition,
        // including each keystroke.
        val filteredDevicesList = data.filter {
            searchFilterPredicate(searchQuery, it)
        }

        // The search bar is placed before the no-results check, so it stays on screen when nothing
        // matches and the user can still edit the query.
        if (showSearchBar.value) {
            Spacer(modifier = Modifier.height(15.dp))
            ListSearchBar(
                searchQuery = searchQuery,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth(),
                onValueChange = {
                    searchQuery = it
                }
            )
        }

        if (filteredDevicesList.isEmpty()) {
            ErrorSection(
                errorText = stringResource(R.string.no_results_found),
                modifier = Modifier.fillMaxSize(),
                retryButtonNeeded = false,
                onRefresh = SingleItemChooserBottomSheetSingleItemChooserBottomSheetClosure3x4
            )
            return@Column
        }

        // weight(1f) gives the list whatever height remains below the header and the search bar.
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier
                .padding(top = 10.dp)
                .weight(1f),
            enableGotoTopFAB = true,
            state = lazyListState,
        ) {
            // The arguments are count, key, contentType and item content. A null key ties items to
            // their positions, so after refiltering the scroll state follows index rather than
            // item identity.
            items(
                filteredDevicesList.size,
                null,
                SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x3(
                    SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x1,
                    filteredDevicesList
                ),
                SingleItemChooserBottomSheetSingleItemChooserBottomSheetInvokeInlinedItemsDefaultClosure3x5x4(
                    filteredDevicesList,
                    isItemSelectedPredicate,
                    itemTextPredicate,
                    onSelected,
                    closeSheet,
                    searchQueryState
                )
            )
        }

    }


}

/**
 * Shows centred secondary-coloured text with an optional retry button below it.
 */
@Composable
fun ErrorSection(
    errorText: String,
    buttonText: String? = null,
    modifier: Modifier? = null,
    withOutline: Boolean = false,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    buttonColours: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = colorResource(id = R.color.theme_button3),
        contentColor = colorResource(id = R.color.theme_button1),
    ),
    retryButtonNeeded: Boolean = true,
    onRefresh: () -> Unit,
) {
    // The Elvis operator takes the whole chain as its right side, so a caller-supplied modifier
    // replaces the default size, background and padding entirely. That is why the sheet passes
    // fillMaxSize itself and gets no padding or background.
    val finalModifier = modifier ?: Modifier
        .fillMaxSize()
        .background(backgroundColor)
        .padding(25.dp)
        .padding(bottom = 70.dp)
    Column(
        modifier = finalModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = errorText,
            modifier = Modifier.padding(bottom = 10.dp),
            color = colorResource(R.color.text_secondary),
            textAlign = TextAlign.Center,
            style = MESTypography.contentTextStyle
        )
        // When this is false, onRefresh can never fire, so callers that hide the button still pass
        // a callback.
        if (retryButtonNeeded) {
            // Every elevation is zero, so the button draws flat. A border in the content colour
            // appears only when withOutline is set.
            Button(
                onClick = onRefresh,
                colors = buttonColours,
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp,
                    disabledElevation = 0.dp
                ),
                border = if (withOutline)
                    BorderStroke(1.dp, buttonColours.contentColor)
                else
                    null

            ) {
                // The default label is uppercased with Locale.ROOT, so the case mapping does not
                // depend on the device locale.
                Text(
                    text = buttonText ?: stringResource(R.string.retry).uppercase(Locale.ROOT),
                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                    style = MESTypography.buttonTextStyle
                )
            }
        }
    }

}
