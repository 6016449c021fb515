/*
 * Builds the header of the IPv4 subnet calculator. It holds an address field with a network-bit
 * suffix, a mask chooser, and host-count and subnet-count choosers. InputBar owns the edited
 * TextFieldValue and the kind of chooser sheet that is open, passes them down to private
 * composables, and sends user choices up through its callbacks. All four choosers share one
 * bottom-sheet host, and the sheet kind is stored before show() so the host renders the matching
 * list. A scroll of 0 keeps the header expanded; any other value animates progress to 1, which
 * puts the address and mask side by side and compacts the count choosers.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionScene

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextField
import com.calvodex.pingapp.ui.common.components.SingleItemChooserBottomSheet
import com.calvodex.pingapp.ui.common.components.bottomsheet.BottomSheet3HostState
import com.calvodex.pingapp.ui.common.components.bottomsheet.rememberBottomSheet3Host
import com.calvodex.pingapp.ui.common.components.extensions.silentClickable
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4.IPV4CIDR
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Callers supply the current address, network bit, selected subnet and subnet list. Edits go back
 * only through onSubmit, onNetworkBitChange and onSubnetChange, so the mask and counts shown here
 * change only when the caller passes new values in. When selectedSubnet is null, the mask and
 * count choosers show "-" and get a null onClick, so tapping them does nothing.
 */
@Composable
fun InputBar(
    modifier: Modifier = Modifier,
    scroll: Int,
    currentIp: String,
    selectedNetworkBit: Int,
    selectedSubnet: IPV4CIDR.SubnetInfo?,
    onSubmit: (String) -> Unit,
    onNetworkBitChange: (String, Int) -> Unit,
    onSubnetChange: (Int) -> Unit,
    allPossibleSubnets: List<IPV4CIDR.SubnetInfo>?,
    scrollToTop: () -> Unit
) {

    // Only scroll == 0 counts as the top; every other value targets 1f. The 400 ms tween drives
    // both the MotionLayout and the chooser row, so the two layouts blend instead of jumping.
    val progress by animateFloatAsState(if (scroll == 0) 0f else 1f, tween(400))
    val focusManager = LocalFocusManager.current

    // remember has no key, so currentIp seeds the field only on first composition, and later
    // changes to currentIp do not overwrite typing. The MutableState itself is kept so closures
    // and helpers can write to it.
    val ipv4InputBarValueState = remember { mutableStateOf(TextFieldValue(currentIp)) }
    val ipv4InputBarValue by ipv4InputBarValueState

    // Null means no chooser has been requested yet. The sheet content renders nothing until a kind
    // is set.
    val selectedInputBottomSheetState = remember { mutableStateOf<IPV4InputSheets?>(null) }
    var selectedInputBottomSheet by selectedInputBottomSheetState

    // The same host is reused for every chooser. Its content lambda reads selectedInputBottomSheet
    // at composition time, which is why every opener assigns the kind before calling show().
    val commonIPV4InputSheet = rememberBottomSheet3Host {
        val bottomSheet3HostState = this
        val listState = rememberLazyListState()
        // derivedStateOf wraps a calculation built from listState, so readers are notified only
        // when its result changes, not on every scroll frame of the list.
        val allowHidingOfBottomSheetState = remember {
            derivedStateOf(IPV4InputSectionInputBarCommonIPV4InputSheetAllowHidingOfBottomSheetClosure1x2x1(listState))
        }
        val allowHidingOfBottomSheet by allowHidingOfBottomSheetState
        // Keyed on the derived value, this effect restarts whenever that value changes. It is
        // handed both the sheet host and the derived state object.
        LaunchedEffect(
            allowHidingOfBottomSheet,
            IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x1(bottomSheet3HostState, allowHidingOfBottomSheetState)
        )
        // All branches share one listState, the same one the hiding value above is derived from.
        // They differ in title, data and the closures used for searching, rendering and selecting
        // items.
        when (selectedInputBottomSheet) {
            IPV4InputSheets.SUBNET_MASK -> {
                // indexOf returns -1 when selectedSubnet is null or not in the list. The whole
                // expression is null when allPossibleSubnets is null, while data falls back to an
                // empty list.
                SingleItemChooserBottomSheet(
                    modifier = Modifier.fillMaxSize(),
                    title = "Select Subnet Mask",
                    closeSheet = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x2(bottomSheet3HostState),
                    data = allPossibleSubnets ?: emptyList(),
                    showSearchBarPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x3,
                    initialScrollToIndex = allPossibleSubnets?.indexOf(selectedSubnet),
                    searchFilterPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x4,
                    lazyListState = listState,
                    onSelected = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x5(
                        onSubnetChange,
                        allPossibleSubnets
                    ),
                    isItemSelectedPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x6x1(
                        selectedSubnet
                    ),
                    itemTextPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x7
                )
            }
            // This branch takes the same subnet list and is wired to onSubnetChange like the mask
            // chooser, so choosing a host count selects a whole subnet entry. Only its filter and
            // item text closures are separate.
            IPV4InputSheets.HOST_COUNT -> {
                SingleItemChooserBottomSheet(
                    modifier = Modifier.fillMaxSize(),
                    title = "Select Hosts",
                    closeSheet = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x8(bottomSheet3HostState),
                    data = allPossibleSubnets ?: emptyList(),
                    showSearchBarPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x9,
                    initialScrollToIndex = allPossibleSubnets?.indexOf(selectedSubnet),
                    searchFilterPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x10,
                    lazyListState = listState,
                    onSelected = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x11(
                        onSubnetChange,
                        allPossibleSubnets
                    ),
                    isItemSelectedPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x12x1(
                        selectedSubnet
                    ),
                    itemTextPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x13
                )
            }
            // This branch uses the same data and selection wiring as the host chooser, with its
            // own filter and text closures for subnet counts.
            IPV4InputSheets.SUBNET_COUNT -> {
                SingleItemChooserBottomSheet(
                    modifier = Modifier.fillMaxSize(),
                    title = "Select Subnets",
                    closeSheet = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x14(bottomSheet3HostState),
                    data = allPossibleSubnets ?: emptyList(),
                    showSearchBarPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x15,
                    initialScrollToIndex = allPossibleSubnets?.indexOf(selectedSubnet),
                    searchFilterPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x16,
                    lazyListState = listState,
                    onSelected = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x17(
                        onSubnetChange,
                        allPossibleSubnets
                    ),
                    isItemSelectedPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x18x1(
                        selectedSubnet
                    ),
                    itemTextPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x19
                )
            }
            IPV4InputSheets.NETWORK_BLOCK_BITS -> {
                // Bits 1 through 30 are offered. A selectedNetworkBit outside that range, such as
                // 0 or 31, makes indexOf return -1.
                val blockBits = (1..30).toList()
                // The selection closure is given the text field state as well as
                // onNetworkBitChange, which takes a String and an Int.
                SingleItemChooserBottomSheet(
                    modifier = Modifier.fillMaxSize(),
                    title = "Select Network Block Bits",
                    closeSheet = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x20(bottomSheet3HostState),
                    data = blockBits,
                    showSearchBarPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x21,
                    initialScrollToIndex = blockBits.indexOf(selectedNetworkBit),
                    searchFilterPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x22,
                    lazyListState = listState,
                    onSelected = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x23x1(
                        onNetworkBitChange,
                        ipv4InputBarValueState
                    ),
                    isItemSelectedPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x24x1(
                        selectedNetworkBit
                    ),
                    itemTextPredicate = IPV4InputSectionInputBarCommonIPV4InputSheetClosure1x25
                )
            }
            // No chooser has been chosen yet, so the host shows empty content.
            null -> {}
        }
    }

    // This local helper writes through the delegated var, so the next composition of the sheet
    // content sees the new kind before the sheet is shown.
    fun showBottomSheet(sheets: IPV4InputSheets) {
        selectedInputBottomSheet = sheets
        commonIPV4InputSheet.show()
    }

    // The first block is the animated address-and-mask pair. The second is the row of count
    // choosers.
    Column(modifier = modifier) {
        // Each slot receives a Modifier that already carries its layoutId. The slot must apply it,
        // or MotionLayout cannot match the child to its constraints.
        Stack2SideBySideTransition(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp),
            progress = progress,
            component1 = {
                IPV4InputField(
                    it,
                    isTitleVisible = scroll == 0,
                    onSubmit = onSubmit,
                    textFieldValue = ipv4InputBarValue,
                    onTextFieldValueChanged = IPV4InputSectionInputBarClosure1x1x1x1(ipv4InputBarValueState),
                    selectedNetworkBit = selectedNetworkBit,
                    onNetworkBitClicked = IPV4InputSectionInputBarClosure1x1x2(
                        commonIPV4InputSheet,
                        selectedInputBottomSheetState
                    ),
                    scrollToTop = scrollToTop
                )
            },
            component2 = {
                MaskChooser(
                    it,
                    isTitleVisible = scroll == 0,
                    value = selectedSubnet?.run {
                        "$subnetMask" + " / $cidr"
                    } ?: "-",
                    onClick = selectedSubnet?.let {
                        // Built only when a subnet is selected. Otherwise onClick stays null and
                        // MaskChooser attaches no clickable modifier.
                        IPV4InputSectionInputBarClosure1x2x2x1(
                            focusManager,
                            commonIPV4InputSheet,
                            selectedInputBottomSheetState
                        )
                    }
                )
            }
        )

        // animateContentSize smooths the size change when the choosers move between the weighted
        // card form and the compact form.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .padding(horizontal = 10.dp)
                .animateContentSize(tween(400)),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, fill = scroll == 0) lets each expanded chooser fill half the row. When
            // collapsed they keep their weight but may be narrower than their share.
            HostNSubnetChooser(
                modifier = Modifier.weight(1f, scroll == 0),
                isExpanded = scroll == 0,
                value = selectedSubnet?.hostCount?.toString() ?: "-",
                title = "Hosts",
                onClick = selectedSubnet?.let {
                    {
                        // Clearing focus makes the address field lose focus, and its
                        // onFocusChanged then submits the typed text before the sheet opens.
                        focusManager.clearFocus()
                        showBottomSheet(IPV4InputSheets.HOST_COUNT)
                    }
                }
            )

            // A 2 dp dot separates the two compact counts, and only in the collapsed layout.
            if (scroll != 0)
                Spacer(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.onPrimary.copy(0.5f))
                        .size(2.dp)
                )

            HostNSubnetChooser(
                modifier = Modifier.weight(1f, scroll == 0),
                isExpanded = scroll == 0,
                value = selectedSubnet?.subnetCount?.toString() ?: "-",
                title = "Subnets",
                onClick = selectedSubnet?.let {
                    {
                        // This is the same focus-then-open order as the host chooser, so a pending
                        // address is committed before the subnet-count list appears.
                        focusManager.clearFocus()
                        showBottomSheet(IPV4InputSheets.SUBNET_COUNT)
                    }
                }
            )
        }
    }
}

/**
 * This writes straight into the held state, so every composable reading that MutableState
 * recomposes with the new value.
 */
internal fun setIpv4InputBarValue(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    state.value = value
}

/**
 * The order matches the local showBottomSheet: the kind is stored first, so the shared host
 * composes the matching branch once shown.
 */
internal fun inputBarShowBottomSheet(
    sheet: BottomSheet3HostState,
    selectedInputBottomSheet: MutableState<IPV4InputSheets?>,
    sheets: IPV4InputSheets
) {
    selectedInputBottomSheet.value = sheets
    sheet.show()
}

/**
 * This returns the State's current value. Reading it during composition subscribes the caller to
 * later changes.
 */
internal fun readAllowHidingOfBottomSheet(state: State<Boolean>): Boolean = state.value

// Stacks the two components vertically at progress 0 and lays them side by side at progress 1.
@Composable
private fun Stack2SideBySideTransition(
    modifier: Modifier = Modifier,
    progress: Float,
    component1: @Composable (Modifier) -> Unit,
    component2: @Composable (Modifier) -> Unit
) {
    // In start, item2 hangs 8 dp below item1 and both span the parent. In end, both share the top
    // and item1 stops 8 dp before item2, so the spread widths split the row. The scene is rebuilt
    // on each recomposition, but the remember below keeps only the first instance.
    val motionScene = MotionScene(
        """
        {
          "ConstraintSets": {
            "start": {
              "item1": {
                "start": ["parent", "start"],
                "end": ["parent", "end"],
                "top": ["parent", "top"],
                "width": "spread"
              },
              "item2": {
                "start": ["parent", "start"],
                "end": ["parent", "end"],
                "top": ["item1", "bottom", 8],
                "width": "spread"                  }
            },
            "end": {
              "item1": {
                "start": ["parent", "start"],
                "end": ["item2", "start", 8], 
                "top": ["parent", "top"],
                "width": "spread"
              },
              "item2": {
                "start": ["item1", "end"], 
                "end": ["parent", "end"],
                "top": ["parent", "top"],
                "width": "spread"
              }
            }
          },
          "Transitions": {
            "default": {
             "from": "start",
             "to": "end",
             "pathMotionArc": "startHorizontal"
            }
          }
        }
    """.trimIndent()
    )
    // progress comes from the caller rather than from a gesture, so the layout follows InputBar's
    // animated float exactly.
    MotionLayout(
        motionScene = remember { motionScene },
        progress = progress,
        modifier = modifier
    ) {
        // The ids here must match the item1 and item2 keys in the scene JSON.
        component1(
            Modifier.layoutId("item1")
        )

        component2(
            Modifier.layoutId("item2")
        )
    }
}


/**
 * When expanded, this shows an editable field plus a tappable network-bit suffix. When collapsed,
 * it shows the address and bit as one read-only line, and a tap on the row calls scrollToTop.
 */
@Composable
private fun IPV4InputField(
    modifier: Modifier = Modifier,
    isTitleVisible: Boolean,
    onSubmit: (String) -> Unit,
    textFieldValue: TextFieldValue,
    onTextFieldValueChanged: (TextFieldValue) -> Unit,
    selectedNetworkBit: Int,
    scrollToTop: () -> Unit,
    onNetworkBitClicked: () -> Unit
) {
    // The silent click is added only while the title is hidden, so in the expanded state taps
    // reach the text field and the bit suffix instead.
    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.primary)
            .background(
                colorResource(R.color.text_primary).copy(0.2f),
                RoundedCornerShape(8.dp)
            )
            .padding(start = 14.dp)
            .defaultMinSize(minHeight = 50.dp)
            .thenIf(
                isTitleVisible.not(),
                Modifier.silentClickable(
                    onClick = { scrollToTop() }
                )
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Enter and exit use different durations for fading and resizing. On entry the hint fades
        // in over 400 ms while its width grows over 1000 ms; on exit the width shrinks in 400 ms
        // while the fade takes 800 ms.
        AnimatedVisibility(
            visible = isTitleVisible,
            enter = fadeIn(tween(400)) + expandHorizontally(tween(1000)),
            exit = fadeOut(tween(800)) + shrinkHorizontally(tween(400))
        ) {
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("10")
                    }
                    append("  .")
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("  0")
                    }
                    append("  .")
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("  0")
                    }
                    append("  .")
                },
                modifier = Modifier,
                color = colorResource(R.color.theme_text).copy(alpha = 0.4f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontFamily = MESTypography.fontFamilyRobotoRegular,
            )
        }

        // The editable field exists only while the title is visible, so collapsing removes it from
        // composition altogether.
        if (isTitleVisible) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(IntrinsicSize.Max)
            ) {
                // Every change keeps only digits and dots, so typing "10.0.a1" stores "10.0.1".
                // Suggestions are effectively off, because the list is empty and the dropdown is
                // never expanded.
                AutoCompleteTextField(
                    modifier = Modifier.weight(1f),
                    value = textFieldValue,
                    placeholder = "10.0.0.0",
                    setValue = { value ->
                        onTextFieldValueChanged(
                            value.copy(
                                text = value.text.filter { c -> c.isDigit() || c == '.' }
                            )
                        )
                    },
                    onSuggestionClicked = IPV4InputSectionIPV4InputFieldClosure2x1x2,
                    onTextCleared = { onTextFieldValueChanged(TextFieldValue("")) },
                    suggestionsDropdownCallback = IPV4InputSectionIPV4InputFieldClosure2x1x4,
                    dropDownExpanded = false,
                    list = listOf(),
                    onSubmit = {
                        onSubmit(textFieldValue.text)
                    },
                    onFocusChanged = {
                        if (!it.isFocused) {
                            // Losing focus counts as a submit. This is what lets InputBar commit a
                            // typed address just by clearing focus before it opens a chooser.
                            onSubmit(textFieldValue.text)
                        }
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Go
                    ),
                    textColor = colorResource(R.color.theme_text),
                    backgroundColor = Color.Transparent
                )

                // fillMaxHeight works because the enclosing Row measures at IntrinsicSize.Max, so
                // the bit suffix's tap target spans the field's full height.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .padding(end = 30.dp)
                        .silentClickable(
                            onClick = { onNetworkBitClicked() }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "/  $selectedNetworkBit",
                        color = colorResource(R.color.theme_text),
                        fontFamily = MESTypography.fontFamilyRobotoRegular,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        } else {
            Text(
                text = textFieldValue.text + " / " + selectedNetworkBit,
                fontFamily = MESTypography.fontFamilyRobotoRegular,
                color = colorResource(R.color.theme_text),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Shows the value string passed by InputBar, either the mask followed by " / " and the CIDR, or
 * "-". With a null onClick the row gets no clickable modifier.
 */
@Composable
private fun MaskChooser(
    modifier: Modifier = Modifier,
    isTitleVisible: Boolean,
    value: String,
    onClick: (() -> Unit)?
) {
    // clip comes before clickable, so the press ripple stays inside the rounded corners. The
    // padding sits inside the clickable area, so the whole card responds to taps.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.primary)
            .background(
                colorResource(R.color.text_primary).copy(0.2f),
                RoundedCornerShape(8.dp)
            )
            .thenIf(
                onClick != null,
                Modifier.clickable(
                    onClick = {
                        onClick?.invoke()
                    },
                )
            )
            .padding(horizontal = 14.dp)
            .defaultMinSize(minHeight = 50.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The hint uses the default AnimatedVisibility transitions and appears only while the
        // header is expanded.
        AnimatedVisibility(visible = isTitleVisible) {
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("122")
                    }
                    append("  .")
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("  255")
                    }
                    append("  .")
                    withStyle(SpanStyle(fontSize = 14.sp, fontFamily = MESTypography.fontFamilyRobotoBold)) {
                        append("  255")
                    }
                    append("  .")
                },
                modifier = Modifier,
                color = colorResource(R.color.theme_text).copy(alpha = 0.4f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontFamily = MESTypography.fontFamilyRobotoRegular,
            )
        }

        // weight(1f) gives the value all remaining width, which keeps the arrow icon at the end
        // and lets long text ellipsize on one line.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.theme_text),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = colorResource(R.color.theme_text),
        )
    }
}

/**
 * Renders a title and value pair for either count. isExpanded switches between a full card with an
 * arrow and a compact inline pair.
 */
@Composable
private fun HostNSubnetChooser(
    modifier: Modifier = Modifier,
    isExpanded: Boolean,
    value: String,
    title: String,
    onClick: (() -> Unit)?
) {
    // In the card branch the click follows clip, so its ripple is rounded, and a null onClick
    // leaves the card unclickable. The compact branch always attaches a handler, which does
    // nothing when onClick is null.
    Row(
        // Only the expanded chooser gets the card styling; the collapsed one stays silently clickable.
        modifier = modifier
            .thenIf(
                isExpanded,
                Modifier
                    .background(MaterialTheme.colorScheme.primary)
                    .background(
                        colorResource(R.color.text_primary).copy(0.2f),
                        RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .thenIf(
                        onClick != null,
                        Modifier.clickable(
                            onClick = {
                                onClick?.invoke()
                            },
                        )
                    )
                    .padding(horizontal = 14.dp)
                    .defaultMinSize(minHeight = 50.dp),
                Modifier.silentClickable(
                    onClick = {
                        onClick?.invoke()
                    }
                )
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(end = 14.dp),
            color = colorResource(R.color.theme_text).copy(alpha = 0.4f)
        )
        // Only the expanded value takes the leftover width. When collapsed it wraps its content,
        // so the row can shrink around both counts.
        Text(
            text = value,
            modifier = Modifier.thenIf(isExpanded, Modifier.weight(1f)),
            color = colorResource(R.color.theme_text),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The arrow appears only on the card form.
        if (isExpanded)
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = colorResource(R.color.theme_text),
            )
    }

}
