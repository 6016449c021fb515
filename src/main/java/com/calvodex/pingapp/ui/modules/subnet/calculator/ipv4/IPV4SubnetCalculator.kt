/*
 * Renders the IPv4 subnet calculator screen: an input bar on top, then a vertically scrolling
 * column with a network details card, a binary card and, once the view model has a result, a card
 * holding a table of subnet ranges under a sticky header. Input callbacks call
 * IPV4SubnetViewModel, and the screen reads back its result, current IP, selected network bit and
 * selected subnet index. The outer column and the inner table share drags through a nested scroll
 * connection, so a vertical drag moves the outer column to its end before the table scrolls. View
 * model errors are collected with a debounce, and a floating button appears once the table is
 * scrolled deep enough.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.utils.longPress2Copy
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components.BinaryCard
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components.CardHeader
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components.InputBar
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components.NetworkDetailsCard
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IPV4SubnetCalculator(modifier: Modifier = Modifier, snackBarHostState: SnackbarHostState) {
    val outerScrollState = rememberScrollState()
    val lazyListState = rememberLazyListState()
    val lazyListHorizontalScrollState = rememberScrollState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Both sizes are placeholders until onSizeChanged measures the scrolling column. With the
    // initial 375.dp width the cells get the fixed 150.dp width, because 313.dp is less than three
    // times 150.dp.
    var maxHeight by remember { mutableStateOf(500.dp) }
    var maxWidth by remember { mutableStateOf(150.dp * 2.5f) }
    val density = LocalDensity.current

    // Remembered once, so this connection reads whatever the three captured states hold at the
    // moment each drag arrives.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the LazyColumn scrolls. The horizontal delta is negated because a drag
             * delta has the opposite sign to a scroll offset. Returning all of available while the
             * outer column can still move forward leaves nothing for the list, so the table only
             * starts scrolling vertically after the outer column reaches its end.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                hideKeyboard(keyboardController, focusManager)
                lazyListHorizontalScrollState.dispatchRawDelta(-available.x)
                // Consume the vertical scroll in the outer column while it can still scroll down
                return if (outerScrollState.canScrollForward) {
                    outerScrollState.dispatchRawDelta(-available.y)
                    available
                } else {
                    Offset(available.x, 0f)
                }
            }
        }
    }

    val model: IPV4SubnetViewModel = viewModel()

    // Keeps a reference to the model's result holder, so every .value read below follows later
    // results rather than a copy taken on first composition.
    val ipV4SubnetResult = remember { model.result }

    // derivedStateOf only recomposes readers when the boolean flips. For example, index 11 with a
    // non-null result shows the button, and index 10 hides it.
    val isGotoTopVisible = remember {
        derivedStateOf {
            val shouldVisible = lazyListState.firstVisibleItemIndex > 10
            shouldVisible && ipV4SubnetResult.value != null
        }
    }

    // Keyed on Unit, so the collector starts once per composition. debounce(100) drops errors
    // followed by another within 100 ms, and collectLatest cancels a still-running handler when a
    // newer error arrives.
    LaunchedEffect(Unit) {
        model.errorFlow.debounce(100).collectLatest(IPV4SubnetCalculatorIPV4SubnetCalculatorClosure1x1(snackBarHostState))
    }

    // Exceptions thrown while launching on the composition scope are swallowed, so a failed launch
    // does nothing.
    val scrollToTop: () -> Unit = {
        try {
            scope.launch(
                block = IPV4SubnetCalculatorIPV4SubnetCalculatorScrollToTopClosure1x1(
                    outerScrollState,
                    lazyListHorizontalScrollState,
                    lazyListState
                )
            )
        } catch (_: Exception) {
        }
    }

    // Restarts on every change of the outer offset, so any scroll hides the keyboard. Once the
    // column is back at offset 0, the inner table is also reset through scrollToTop.
    LaunchedEffect(outerScrollState.value) {
        hideKeyboard(keyboardController, focusManager)
        if (!outerScrollState.canScrollBackward) scrollToTop()
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.tint_grey)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            InputBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                scroll = outerScrollState.value,
                currentIp = model.currentIp.value,
                selectedNetworkBit = model.selectedNetworkBit.intValue,
                allPossibleSubnets = ipV4SubnetResult.value?.possibleSubnets,
                selectedSubnet = ipV4SubnetResult.value?.possibleSubnets?.getOrNull(
                    model.selectedSubnetIndex.value ?: 0
                ),
                onSubmit = {
                    hideKeyboard(keyboardController, focusManager)
                    model.changeInput(it)
                },
                onNetworkBitChange = { newIp, pos -> model.changeInput(newIp, pos) },
                onSubnetChange = {
                    model.selectedSubnetIndex.value = it
                    model.calculate()
                    scrollToTop.invoke()
                },
                scrollToTop = scrollToTop
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .onSizeChanged { // Measure the available space using onSizeChanged
                        maxHeight = with(density) { it.height.toDp() } // Convert height to dp
                        maxWidth = with(density) { it.width.toDp() } // Convert width to dp
                    }
                    .verticalScroll(outerScrollState)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                NetworkDetailsCard(
                    modifier = Modifier
                        .padding(5.dp)
                        .background(
                            colorResource(R.color.tint_surface), RoundedCornerShape(12.dp),
                        ),
                    cidr = ipV4SubnetResult.value?.ipV4CIDR,
                    details = ipV4SubnetResult.value?.networkDetails
                )
                BinaryCard(
                    modifier = Modifier
                        .padding(start = 5.dp, end = 5.dp, bottom = 5.dp)
                        .background(
                            colorResource(R.color.tint_surface), RoundedCornerShape(12.dp)
                        ),
                    cidr = ipV4SubnetResult.value?.ipV4CIDR,
                    details = ipV4SubnetResult.value?.networkDetails
                )
                // The subnet table card appears only after a result exists. The cards above render
                // even when their inputs are null.
                if (ipV4SubnetResult.value != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = maxHeight)
                            .padding(horizontal = 5.dp)
                            .background(
                                colorResource(R.color.tint_surface),
                                RoundedCornerShape(12.dp)
                            )
                            .clip(RoundedCornerShape(12.dp)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        CardHeader(
                            text = "Subnet Details",
                            color = Color(0xFFAF52DE)
                        )
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .nestedScroll(nestedScrollConnection)
                                .horizontalScroll(lazyListHorizontalScrollState),
                            contentPadding = PaddingValues(bottom = if (outerScrollState.value == 0) 0.dp else 100.dp),
                            state = lazyListState
                        ) {
                            // itemCount is fixed at 3, so every row is expected to hold three
                            // strings to match these widths.
                            val subnetRangeList = ipV4SubnetResult.value?.subnetRangeList ?: emptyList()
                            val itemCount = 3
                            // Width left for the cells after the fixed 62.dp
                            val availableWidth = maxWidth - 62.dp
                            // Share the width between the cells when there is room for three 150.dp cells
                            val itemWidths = List(itemCount) { index ->
                                if (availableWidth / 150.dp >= 3.0f) {
                                    when (index) {
                                        0 -> (availableWidth / itemCount) * 0.8f // First item
                                        itemCount - 1 -> (availableWidth / itemCount) * 0.8f // Last item
                                        else -> (availableWidth / itemCount) * 1.4f // Middle items
                                    }
                                } else {
                                    150.dp
                                }
                            }
                            val columnSize = itemWidths

                            stickyHeader(
                                content = IPV4SubnetCalculatorIPV4SubnetCalculatorClosure3x1x5x1x1x1x1(columnSize)
                            )
                            // Each subnet range becomes one lazy row, sized by the same column
                            // widths as the sticky header so the columns line up.
                            items(
                                subnetRangeList.size,
                                itemContent = IPV4SubnetCalculatorIPV4SubnetCalculatorClosure3x1x5x1x1x1x2(
                                    subnetRangeList,
                                    columnSize
                                )
                            )
                        }
                    }
                }
            }
        }
        // The button floats in the Box above the column, at its bottom end.
        if (isGotoTopVisible.value) {
            FloatingActionButton(
                modifier = Modifier
                    .padding(15.dp)
                    .align(Alignment.BottomEnd),
                onClick = {
                    scrollToTop.invoke()
                    AppticsEvents.addEvent("GotoTopClicked-SubnetCalculator")
                },
                content = ComposableSingletons.IPV4SubnetCalculator.lambda_1
            )
        }
    }
}

/**
 * Hides the soft keyboard, if one is available, and clears focus so a text field stops editing.
 * Any exception from either call is swallowed.
 */
private fun hideKeyboard(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager
) {
    try {
        keyboardController?.hide()
        focusManager.clearFocus()
    } catch (_: Exception) {
    }
}

/**
 * Lays out one table row. Each string gets the width at the same index in itemWidthList, so
 * itemWidthList must be at least as long as list, or indexing throws.
 */
@Composable
internal fun RowData(
    modifier: Modifier = Modifier, list: List<String>, itemWidthList: List<Dp>,
) {
    // The 15.dp spacing between cells is not counted in itemWidthList.
    Row(
        modifier = modifier.padding(
            horizontal = 15.dp,
            vertical = 12.5.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each cell is wrapped with longPress2Copy for its own text.
        list.forEachIndexed { index, value ->
            Text(
                text = value,
                modifier = Modifier
                    .width(itemWidthList[index])
                    .longPress2Copy(value, null)
            )
        }
    }
}
