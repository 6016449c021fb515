package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.calvodex.pingapp.ui.common.components.GotoTopFAB

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ### Collapsible Header with scrollable content
 *
 * Lets you create scrollable content with a collapsible header.
 * This custom component integrates a collapsible header with scrollable content; the header can be hidden/revealed based on scroll behavior.
 *
 * @param scrollableContent The scrollable content to display.
 * @param collapsibleItem The collapsing item that will be displayed above the scrollable content. This can be null if no item needs to be hidden on scroll.
 * @param collapsibleCallBack Invoked with true while the header should be shown and with false once it should be hidden. This can be null.
 * @param midContent The mid-content that will be displayed between the collapsible item and the scrollable content. This can be null.
 * @param listScrollState The [ScrollState] that controls the scroll position of the scrollable content.
 *
 * @see LazyColumnWithGoToTopFABAndCollapseOnScroll
 */
@Composable
fun CollapseOnScrollContainer(
    scrollableContent: @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
    collapsibleItem: @Composable ((Modifier) -> Unit)? = null,
    collapsibleCallBack: ((Boolean) -> Unit)? = null,
    midContent: @Composable (() -> Unit)? = null,
    listScrollState: ScrollState
) {
    // Height in pixels, updated from the measured header on every layout; it bounds the offset to
    // the range -height..0.
    var collapsibleItemHeight by remember { mutableIntStateOf(0) }
    // Pixels the header is shifted up: 0 means fully shown, -height means fully hidden.
    var collapsibleItemOffset by remember { mutableFloatStateOf(0f) }

    // Reset collapsible item offset and expand when the list scroll state cannot scroll backward
    LaunchedEffect(listScrollState.canScrollBackward) {
        // Runs whenever canScrollBackward flips; when it becomes false the content is at its
        // start, so the header is snapped fully back to offset 0 and reported as shown even if the
        // last drag left it partly hidden.
        if (!listScrollState.canScrollBackward) {
            collapsibleItemOffset = 0f
            collapsibleCallBack?.invoke(true) // Expand header
        }
    }

    // Set the collapsible item height if not provided
    LaunchedEffect(Unit) {
        // Without a collapsible item nothing measures a height, so 200 px stands in; this lets the
        // offset and the callback threshold still work, giving 120 px of scroll before false is
        // reported.
        if (collapsibleItem == null) collapsibleItemHeight = 200 // Default height for non-collapsible items
        collapsibleCallBack?.invoke(true) // Expand header
    }

    // NestedScrollConnection to handle collapsing/expanding behavior based on scroll events
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Offset tracking is skipped once the content reaches its end, so a final drag at
                // the bottom cannot push the header further or flip the callback; at the top the
                // reset effect restores the header instead.
                if (listScrollState.canScrollForward) {
                    // Adjust collapsible item offset based on scrolling
                    collapsibleItemOffset = (collapsibleItemOffset + available.y).coerceIn(
                        -collapsibleItemHeight.toFloat(), 0f
                    )

                    // True while less than hideOnScrollPercentage of the collapsible item has scrolled away
                    val isCollapsed = (-collapsibleItemOffset) < (collapsibleItemHeight * hideOnScrollPercentage)
                    // Called on every pre-scroll event while the content can scroll forward, not
                    // only on change, so the callback must tolerate repeated identical values.
                    // With a 100 px header and hideOnScrollPercentage 0.6, an offset of -59
                    // reports true and -60 reports false.
                    collapsibleCallBack?.invoke(isCollapsed)
                }
                // Returns Offset.Zero so the connection only watches the scroll and never consumes
                // it; the list still receives the full delta, and the header offset moves
                // alongside it rather than instead of it.
                return Offset.Zero
            }
        }
    }

    // The nested scroll modifier sits on the outer Box so scroll deltas from the scrollable
    // content pass through the connection before the content consumes them.
    Box(
        modifier = modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        // Display collapsible item if provided
        if (collapsibleItem != null) {
            // The offset is clamped again at placement time because the height may shrink after
            // the stored offset was set; zIndex keeps the shifted header drawn above the content.
            collapsibleItem(
                Modifier
                    .onGloballyPositioned { coordinates ->
                        // Capture the position and size of the collapsible item
                        collapsibleItemHeight = coordinates.size.height
                    }
                    .offset {
                        // Apply a vertical offset to the collapsible item
                        IntOffset(
                            x = 0,
                            y = collapsibleItemOffset.coerceIn(-collapsibleItemHeight.toFloat(), 0f).roundToInt()
                        )
                    }
                    .zIndex(1f)
            )
        }

        // Add padding to account for the height of the collapsible item
        val paddingValues = if (collapsibleItem != null) {
            // Top padding equals height plus offset, so the content starts right under the visible
            // part of the header. With height 150 and offset -40, the padding is 110 px converted
            // to dp.
            val density = LocalDensity.current
            PaddingValues(
                top = with(density) {
                    (collapsibleItemHeight + collapsibleItemOffset).toDp()
                }
            )
        } else {
            // Without a header there is nothing to reserve space for.
            PaddingValues(vertical = 0.dp, horizontal = 0.dp)
        }

        // The scrollable content gets weight 1 so it fills whatever space remains below
        // midContent.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Display mid-content if provided
            midContent?.invoke()

            // Display scrollable content
            scrollableContent(Modifier.weight(1f))
        }
    }
}

/**
 * ### LazyColumn with Go to Top FAB and Collapsible Header
 *
 * Lets you create a LazyColumn with a collapsible header and a "Go to Top" FAB.
 * This custom component integrates [LazyColumn] with a collapsible header that can be hidden/revealed based on scroll behavior,
 * along with a "Go to Top" FAB that appears when scrolled down.
 *
 * @param collapsibleItem The collapsing item that will be displayed above the LazyColumn. This can be null if no item needs to be hidden on scroll.
 * @param collapsibleCallBack Invoked with true while the header should be shown and with false once it should be hidden. This can be null.
 * @param enableGotoTopFAB Boolean to enable or disable the "Go to Top" FAB. Default is true.
 * @param removeFocusOnScroll Boolean to remove focus from the currently focused element when scrolling.
 * @param modifier Modifier for styling or layout adjustments to the [LazyColumn].
 * @param state Remember the scroll position of this [LazyColumn]. You can use this to change the scroll position.
 * @param contentPadding The padding values to apply around the content inside the [LazyColumn].
 * @param fixedBottomPaddingForFAB The padding at the bottom of the [LazyColumn] to avoid overlap with the FAB. Default is 100.dp or 0.dp if FAB is disabled.
 * @param reverseLayout Set to true if the [LazyColumn] items should be laid out in reverse. This also changes default arrangement.
 * @param verticalArrangement The vertical arrangement of the [LazyColumn] items. Default is Top or Bottom, depending on [reverseLayout].
 * @param horizontalAlignment The horizontal alignment of the [LazyColumn]'s children. Default is Alignment.Start.
 * @param flingBehavior Logic describing fling behavior of the [LazyColumn].
 * @param userScrollEnabled Whether the scrolling via the user gestures or accessibility actions is allowed.
 * @param content The content to emit inside the [LazyColumn].
 *
 * @see CollapseOnScrollContainer
 */
@Composable
fun LazyColumnWithGoToTopFABAndCollapseOnScroll(
    modifier: Modifier = Modifier,
    collapsibleItem: @Composable ((Modifier) -> Unit)? = null,
    collapsibleCallBack: ((Boolean) -> Unit)? = null,
    enableGotoTopFAB: Boolean = true,
    removeFocusOnScroll: Boolean = false,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    fixedBottomPaddingForFAB: Dp = if (enableGotoTopFAB) 100.dp else 0.dp,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (reverseLayout) Arrangement.Bottom else Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    content: LazyListScope.() -> Unit,
) {
    // State variables for the collapsible item height and offset
    var collapsibleItemHeight by remember { mutableIntStateOf(0) }
    // Held as a MutableFloatState rather than a delegated var so the same state object can be
    // passed to scrollToTop, which resets it from another coroutine.
    val collapsibleItemOffset = remember { mutableFloatStateOf(0f) }

    // Captured during composition because the remembered connection cannot read composition locals
    // itself.
    val localFocusManager: FocusManager = LocalFocusManager.current

    // Set the collapsible item height if not provided
    LaunchedEffect(Unit) {
        // Same 200 px fallback as in CollapseOnScrollContainer, so the callback threshold still
        // applies when no header is drawn.
        if (collapsibleItem == null) collapsibleItemHeight =
            200 // Default height for non-collapsible items
        collapsibleCallBack?.invoke(true) // Expand header
    }

    // Reset collapsible item offset and expand when the list scroll state cannot scroll backward
    LaunchedEffect(state.canScrollBackward) {
        if (!state.canScrollBackward) {
            collapsibleItemOffset.floatValue = 0f
            collapsibleCallBack?.invoke(true) // Expand header
        }
    }

    // NestedScrollConnection to handle collapsing/expanding behavior based on scroll events
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Focus is cleared on every pre-scroll event, before the forward-scroll check, so
             * dragging at the list end also dismisses focus.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Clear focus on scroll if enabled
                if (removeFocusOnScroll) localFocusManager.clearFocus()

                // Same rule as in CollapseOnScrollContainer: the offset is only tracked while the
                // list can still scroll forward, and the full delta is always left for the list.
                if (state.canScrollForward) {
                    // Adjust collapsible item offset based on scrolling
                    collapsibleItemOffset.floatValue = (collapsibleItemOffset.floatValue + available.y).coerceIn(
                        -collapsibleItemHeight.toFloat(), 0f
                    )

                    // True while less than hideOnScrollPercentage of the collapsible item has scrolled away
                    val isCollapsed =
                        (-collapsibleItemOffset.floatValue) < (collapsibleItemHeight * hideOnScrollPercentage)
                    // With hideOnScrollPercentage 0.6 and a 200 px header, true is reported until
                    // 120 px has scrolled away.
                    collapsibleCallBack?.invoke(isCollapsed)
                }
                return Offset.Zero
            }
        }
    }

    // Remember the visibility state of the FAB based on the scroll position of the list.
    val isFabVisible = remember {
        // derivedStateOf limits recomposition to the moments when the index crosses 0, instead of
        // on every scroll frame.
        derivedStateOf { state.firstVisibleItemIndex != 0 }
    }

    // Remember the coroutine scope to launch animations.
    val scope = rememberCoroutineScope()

    // Main container for the list and potential FAB
    Box(
        modifier = modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopStart,
    ) {
        // Display collapsible item if provided
        if (collapsibleItem != null) {
            collapsibleItem(
                Modifier
                    .zIndex(2f) // Ensure it's on top of the LazyColumn
                    .clipToBounds()
                    .onGloballyPositioned { coordinates ->
                        // Capture the position and size of the collapsible item
                        collapsibleItemHeight = coordinates.size.height
                    }
                    .offset {
                        // Apply a vertical offset to the collapsible item
                        IntOffset(
                            x = 0,
                            y = collapsibleItemOffset.floatValue.coerceIn(
                                -collapsibleItemHeight.toFloat(),
                                0f
                            ).roundToInt()
                        )
                    }
            )
        }

        // LazyColumn with padding applied
        val paddingValues = if (collapsibleItem != null) {
            // Here the top padding is the full header height and does not follow the offset as it
            // does in CollapseOnScrollContainer, so the list reserves the whole header area; as
            // the header moves up, items show through the gap beneath it.
            val density = LocalDensity.current
            // Start and end are read with Rtl direction, so the start and end of contentPadding
            // are swapped before being passed on as start and end; padding that is equal on both
            // sides is unaffected.
            PaddingValues(
                start = contentPadding.calculateStartPadding(LayoutDirection.Rtl),
                top = with(density) { collapsibleItemHeight.toDp() } + contentPadding.calculateTopPadding(),
                end = contentPadding.calculateEndPadding(LayoutDirection.Rtl),
                bottom = fixedBottomPaddingForFAB + contentPadding.calculateBottomPadding()
            )
        } else {
            // The bottom always adds fixedBottomPaddingForFAB, which defaults to 100 dp with the
            // FAB enabled, so the last item can scroll clear of the button.
            PaddingValues(
                start = contentPadding.calculateStartPadding(LayoutDirection.Rtl),
                top = contentPadding.calculateTopPadding(),
                end = contentPadding.calculateEndPadding(LayoutDirection.Rtl),
                bottom = fixedBottomPaddingForFAB + contentPadding.calculateBottomPadding(),
            )
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = paddingValues,
            reverseLayout = reverseLayout,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            content = content,
        )

        // "Go to Top" FAB, visible only if enabled and scrolled down
        if (enableGotoTopFAB) {
            AnimatedVisibility(
                visible = isFabVisible.value,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = 20.dp,
                        bottom = 20.dp,
                    ),
                enter = scaleIn(),
                exit = scaleOut(),
            ) {
                // The click handler gets the scope, the list state and the offset state so that
                // one tap can both scroll the list and reset the header.
                GotoTopFAB(
                    scrollToTop = CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapseOnScrollClosure3x4x1(
                        scope,
                        state,
                        collapsibleItemOffset
                    ),
                )
            }
        }
    }
}

// Helper function to scroll to the top of the list; a child job is launched alongside with the collapsible item offset
internal fun scrollToTop(
    scope: CoroutineScope,
    state: LazyListState,
    collapsibleItemOffset: MutableFloatState,
) {
    // The child job and the scroll run concurrently inside one parent job, so the header offset is
    // updated while the list animates to item 0, offset 0.
    scope.launch {
        launch(block = CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapseOnScrollScrollToTopClosure1x1(collapsibleItemOffset))
        state.animateScrollToItem(0, 0)
    }
}

// Previews

@Preview
@Composable
private fun LazyColumnWithGoToTopFABPreview() {
    LazyColumnWithGoToTopFABAndCollapseOnScroll(
        modifier = Modifier.fillMaxSize(),
        content = CollapseOnScrollContainerLazyColumnWithGoToTopFABPreviewClosure,
    )
}

@Preview
@Composable
private fun LazyColumnWithGoToTopFABAndCollapsibleHeaderPreview() {
    LazyColumnWithGoToTopFABAndCollapseOnScroll(
        modifier = Modifier.fillMaxSize(),
        collapsibleItem = { modifier ->
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .background(color = Color.Red),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "View",
                    modifier = Modifier
                        .padding(4.dp)
                )
            }
        },
        content = CollapseOnScrollContainerLazyColumnWithGoToTopFABAndCollapsibleHeaderPreviewClosure,
    )
}

@Preview
@Composable
private fun LazyColumnWithGoToTopFABAndHidingHeaderPreview() {
    // Shows the callback-only mode: no collapsibleItem is passed, so the list relies on the 200 px
    // fallback height while the Card above it is hidden or shown by the callback.
    var topSecVisibility by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        AnimatedVisibility(
            visible = topSecVisibility,
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Blue,
                ),
            ) {
                repeat(10) {
                    Box(
                        modifier = Modifier
                            .padding(16.dp)
                    ) {
                        Text(
                            text = "View",
                        )
                    }
                }
            }
        }
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier.weight(1f),
            collapsibleCallBack = { willCollapse ->
                topSecVisibility = willCollapse
            },
            content = CollapseOnScrollContainerLazyColumnWithGoToTopFABAndHidingHeaderPreviewClosure1x2,
        )
    }
}


@Preview
@Composable
private fun CollapseOnScrollContainerPreview() {
    val state = rememberScrollState()
    CollapseOnScrollContainer(
        scrollableContent = { modifier ->
            Column(
                modifier = modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize()
                    .verticalScroll(state),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only two rows, so the content never scrolls; this preview shows the header at
                // rest.
                for (index in 1..2) {
                    Text(
                        text = "Index : $index",
                        modifier = Modifier
                            .padding(4.dp)
                    )
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        collapsibleItem = { modifier ->
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .background(color = Color.Red),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "View",
                    modifier = Modifier
                        .padding(4.dp)
                )
            }
        },
        listScrollState = state
    )
}

@Preview
@Composable
private fun HideOnScrollContainerPreview() {
    val state = rememberScrollState()
    var topSecVisibility by remember {
        mutableStateOf(true)
    }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        AnimatedVisibility(
            visible = topSecVisibility,
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Blue,
                ),
            ) {
                repeat(10) {
                    Box(
                        modifier = Modifier
                            .padding(16.dp)
                    ) {
                        Text(
                            text = "View",
                        )
                    }
                }
            }
        }
        CollapseOnScrollContainer(
            scrollableContent = {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxSize()
                        .verticalScroll(state),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Enough rows that the content can scroll well past the header threshold and
                    // drive the callback.
                    for (index in 1..200) {
                        Text(
                            text = "Index : $index",
                            modifier = Modifier
                                .padding(4.dp)
                        )
                    }
                }
            },
            modifier = Modifier.weight(1f),
            collapsibleCallBack = { willCollapse ->
                topSecVisibility = willCollapse
            },
            listScrollState = state,
        )
    }
}

// Constants
private const val hideOnScrollPercentage = 0.6f
