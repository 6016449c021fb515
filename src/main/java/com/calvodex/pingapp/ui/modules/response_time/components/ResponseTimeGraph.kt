/*
 * Draws a fixed-height response time chart for a list of responses and shows a small popup for the
 * point or average line the user taps. ResponseTimeGraph places a unit caption above CustomGraph,
 * which turns each response into a LineDataSet and passes it to Graph together with the average
 * and the current selection. Graph reports taps through a callback that writes the selected index
 * and offset into one shared state. A non-null offset opens a non-focusable Popup placed from that
 * offset plus the chart's window position. Any change of the outer scroll position clears the
 * selection, hides the keyboard and drops focus.
 */
package com.calvodex.pingapp.ui.modules.response_time.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.modules.response_time.ResponseTimeDataModel
import com.calvodex.pingapp.ui.modules.response_time.components.line_graph.Graph
import com.calvodex.pingapp.ui.modules.response_time.components.line_graph.GraphProperties
import com.calvodex.pingapp.ui.modules.response_time.components.line_graph.LineDataSet
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.api.APIResultWrapper

import kotlin.math.roundToInt

/**
 * contentScrollState belongs to the enclosing scrolling content; it is only passed through so that
 * scrolling can dismiss the popup.
 */
@Composable
internal fun ResponseTimeGraph(
    modifier: Modifier,
    responses: List<ResponseTimeDataModel>,
    avgValue: Int?,
    contentScrollState: ScrollState
) {
    Column(
        modifier = modifier
    ) {
        // Unit caption for the y values, placed above the chart rather than drawn by Graph.
        Text(
            text = "ms",
            modifier = Modifier.padding(start = 21.dp),
            color = colorResource(id = R.color.text_content_light),
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            fontSize = 13.sp
        )
        CustomGraph(
            modifier = Modifier.fillMaxWidth(),
            responses,
            avgValue,
            contentScrollState
        )
    }
}

/**
 * Holds the selection state and popup for one chart; the selection lives only inside this
 * composable, so callers cannot set or read it.
 */
@Composable
private fun CustomGraph(
    modifier: Modifier = Modifier,
    responses: List<ResponseTimeDataModel>,
    avgValue: Int?,
    state: ScrollState,
) {
    // first: selected point index (-1 for the average line, -2 for none), second: its position
    val popUpPoint = remember {
        // Starts at -2 with no offset, meaning nothing is selected. It is remembered, so a
        // selection survives recompositions until a tap or scroll replaces it.
        mutableStateOf<Pair<Int, Offset?>>(Pair(-2, null))
    }

    // Needed inside calculatePosition, which is not composable, to turn dp gaps into pixels.
    val localDensity = LocalDensity.current
    // Window position of the chart Box. The popup position adds the point offset from Graph to
    // this value.
    var parentPosition by remember { mutableStateOf(IntOffset.Zero) }
    val keyBoardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // One point per response, in list order, so a point index from Graph is also an index into
    // responses. The third argument is transparent for loading responses, red for errors, and null
    // for success or no data, which leaves the colour to Graph.
    val lineData = responses.map {
        LineDataSet(
            x = it.formattedTime,
            y = it.responseTime.toInt(),
            when (it.data) {
                is APIResultWrapper.Loading -> Color.Transparent
                is APIResultWrapper.Error -> {
                    colorResource(id = R.color.response_time_graph_red_color)
                }

                else -> null
            }
        )
    }

    // Keyed on the scroll value, so it runs on the first composition and again on every scroll
    // step, closing any open popup each time.
    LaunchedEffect(key1 = state.value) {
        popUpPoint.value = Pair(-2, null)
        keyBoardController?.hide()
        focusManager.clearFocus()
    }

    // Remembered so that Graph gets the same lambda on every recomposition. It only stores the
    // pair, and the resulting state change redraws both Graph and the popup.
    val onPopUpPointGivenClick: (Int, Offset?) -> Unit = remember {
        { index, offset ->
            popUpPoint.value = Pair(index, offset)
        }
    }

    Box(
        modifier = modifier
            .onGloballyPositioned {
                // positionInWindow gives floats. toInt truncates them, so the stored origin can be
                // up to one pixel short.
                val position = it.positionInWindow()
                parentPosition =
                    IntOffset(
                        position.x.toInt(),
                        position.y.toInt()
                    )
            }
            .fillMaxWidth()
            .height(240.dp)
    ) {
        Graph(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 4.dp),
            lineData = lineData,
            graphProperties = GraphProperties(
                backgroundColor = Color.Transparent,
                axisColor = colorResource(id = R.color.response_time_graph_green_color),
                padding = PaddingValues(start = 15.dp, end = 15.dp),
                axisTextStyle = TextStyle(
                    fontSize = 12.sp
                )
            ),
            avgResponseTime = avgValue,
            popUpPoint = popUpPoint.value,
            onPopUpPointGivenClick = onPopUpPointGivenClick
        )
        // A selection of -1 with an offset shows the average. A null offset hides the popup
        // whatever the index is.
        if (popUpPoint.value.second != null) {
            Popup(
                popupPositionProvider = object : PopupPositionProvider {
                    // Example at density 2: parent (0, 300) and point (100, 50) give x = 0 + 100 +
                    // 8 = 108 and y = 300 + 50 - 76 = 274. With a 40 px popup in a 2000 px window,
                    // 274 is not below 60 and 274 + 40 + 20 does not exceed 2000, so the point
                    // stays at (108, 274).
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize
                    ): IntOffset {
                        popUpPoint.value.second?.let {
                            val popUpPadding = with(localDensity) { 4.dp.toPx() }
                            val popUpOffsetY = with(localDensity) { 38.dp.toPx() }
                            // Raw pixels, not dp, unlike the two gaps above.
                            val spaceOffset = 20
                            val popUpX = (parentPosition.x + it.x + popUpPadding).roundToInt()
                            var popUpY = (parentPosition.y + it.y - popUpOffsetY).roundToInt()
                            // Move the popup away from the window edge it would overflow
                            if (popUpY < popupContentSize.height + spaceOffset) {
                                // Example: y = 30 with a 40 px popup is below 60, so the popup
                                // moves down by 112 to y = 142, below the point.
                                popUpY += (2.8 * popupContentSize.height).roundToInt()
                            } else if ((popUpY + popupContentSize.height + spaceOffset) > windowSize.height) {
                                popUpY -= (1.8 * popupContentSize.height).roundToInt()
                            }
                            return IntOffset(
                                popUpX,
                                popUpY
                            )
                        }
                        // Reached only if the offset was cleared between composition and
                        // positioning.
                        return IntOffset.Zero
                    }
                },
                properties = PopupProperties(focusable = false),
            ) {
                Text(
                    text = when (popUpPoint.value.first) {
                        -1 -> "Avg. Resp. Time : $avgValue ms"
                        else -> {
                            // Any index other than -1 is read directly from responses, so Graph
                            // must report indices within the list.
                            val index = popUpPoint.value.first
                            when (val item = responses[index].data) {
                                is APIResultWrapper.Error -> item.message
                                is APIResultWrapper.Success -> {
                                    "Resp. time : ${responses[index].responseTime} ms"
                                }

                                is APIResultWrapper.Loading,
                                is APIResultWrapper.NoData -> "NA"
                            }
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .border(width = 0.5.dp, color = colorResource(id = R.color.text_content_very_dim), shape = RoundedCornerShape(4.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = remember {
                                // The click handler is built once from the shared popUpPoint state
                                // and reused across recompositions. The click has no indication
                                // and no ripple.
                                ResponseTimeGraphCustomGraphClosure3x2x2x2x1(popUpPoint)
                            }
                        )
                        .background(color = Color(0xFFF5F5F5), shape = RoundedCornerShape(4.dp))
                        .padding(5.dp),
                    color = colorResource(id = R.color.text_content_dark),
                    textAlign = TextAlign.Center,
                    style = MESTypography.contentTextStyle
                )
            }
        }
    }
}
