/*
 * Builds a composable column body that lays out autocomplete suggestions grouped in a sorted map,
 * one section per entry, in the map's iteration order. Each entry with a non-null key becomes a
 * labelled row of outlined chips. The null-key entry becomes an optional header and a list of
 * history rows, capped by the options budget. Clicks on chips and rows go to onSuggestionClicked
 * through small remembered callbacks. A SideEffect built from the coroutine scope and scroll state
 * runs after every successful composition, and a dashed divider separates consecutive sections.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

import java.util.SortedMap

import kotlinx.coroutines.CoroutineScope

internal fun AutoCompleteTextFieldAutoCompleteClosureClosure4x3(
    suggestions: SortedMap<String?, List<AutoCompleteTextFieldOptions>>,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    suggestionsHeader: String?,
    optionsCount: Int,
    onSuggestionClicked: (String) -> Unit
): @Composable ColumnScope.() -> Unit = {
        SideEffect(AutoCompleteTextFieldAutoCompleteClosureClosure4x3x1(coroutineScope, scrollState))
        for ((index, section) in suggestions.entries.withIndex()) {
            // Destructures the map entry into its key and its option list; the key decides which
            // of the two layouts is used.
            val (categoryName, options) = section
            // A named category is drawn as one horizontal row: the category label followed by
            // every option as a chip, with no cap on how many.
            if (categoryName != null) {
                Row(modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // The category label keeps 10dp of space before the first chip.
                    Text(
                        text = categoryName,
                        modifier = Modifier.Companion.padding(end = 10.dp),
                        color = colorResource(R.color.text_content_light),
                        fontSize = 15.sp,
                        fontFamily = MESTypography.fontFamilyRobotoRegular
                    )
                    // Integer pixel state, starting at 10 and remembered per position in this row.
                    // It is handed to each chip's positioning callback and read back as that
                    // chip's minimum width.
                    val menuWidth = remember { mutableIntStateOf(10) }
                    for (option in options) {
                        val density = LocalDensity.current
                        // Border and clip use the same 20dp rounded shape, so the outline and the
                        // click ripple share one outline. Padding comes last in the chain, so it
                        // is inner spacing around the label.
                        Box(
                            modifier = Modifier.Companion
                                .border(
                                    border = BorderStroke(1.dp, Color(0xFF007AFF)),
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .clip(RoundedCornerShape(20.dp))
                                .clickable(onClick = remember(onSuggestionClicked, option) {
                                    // Keyed on the callback and the option, so the click handler
                                    // is rebuilt only when either changes; otherwise the same
                                    // instance survives recomposition.
                                    AutoCompleteTextFieldAutoCompleteClosureClosure4x3x2x1x1x1x1(onSuggestionClicked, option)
                                })
                                .onGloballyPositioned(
                                    remember {
                                        // Remembered with no keys, so this positioning callback is
                                        // created once for this slot and keeps pointing at the
                                        // same menuWidth state.
                                        AutoCompleteTextFieldAutoCompleteClosureClosure4x3x2x1x1x2x1(menuWidth)
                                    }
                                )
                                .defaultMinSize(
                                    minWidth = with(density) { menuWidth.intValue.toDp() }
                                )
                                .padding(horizontal = 14.dp, vertical = 4.dp),
                            contentAlignment = Alignment.Companion.Center
                        ) {
                            // Chip label in the same blue as the border, centred inside the box.
                            Text(
                                text = option.displayValue,
                                color = Color(0xFF007AFF),
                                fontSize = 14.sp,
                                fontFamily = MESTypography.fontFamilyRobotoMedium,
                                textAlign = TextAlign.Center
                            )
                        }
                        // An 8dp gap follows every chip, including the last one in the row.
                        Spacer(modifier = Modifier.Companion.width(8.dp))
                    }
                }
            } else {
                // The header text appears only when a header string was supplied; the options
                // below render either way.
                if (suggestionsHeader != null) {
                    Text(
                        text = suggestionsHeader,
                        modifier = Modifier.Companion.padding(start = 15.dp),
                        color = colorResource(R.color.text_content_light),
                        fontSize = 14.sp,
                        fontFamily = MESTypography.fontFamilyRobotoRegular
                    )
                }

                // Every other section takes one slot of the options budget.
                val remainingSections = suggestions.size - 1
                // The cap is the budget minus the number of other sections. For example,
                // optionsCount 5 with three sections gives 5 - 2 = 3 history rows. take needs a
                // non-negative count, so optionsCount must be at least suggestions.size - 1.
                options.take(optionsCount - remainingSections).forEach { option ->
                    Row(modifier = Modifier.Companion
                        .clickable(onClick = remember(onSuggestionClicked, option) {
                            // Same keyed remembering as the chips, so each row forwards its own
                            // option to onSuggestionClicked.
                            AutoCompleteTextFieldAutoCompleteClosureClosure4x3x2x2x1x1(onSuggestionClicked, option)
                        })
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 44.dp)
                        .padding(horizontal = 15.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Companion.Top
                    ){
                        // Density converts the 20sp icon size to dp, so the icon follows the
                        // user's font scale like the text beside it.
                        val density = LocalDensity.current
                        // Decorative history icon with no content description. The 2.5dp top
                        // padding lines it up with the first text line, because the row aligns to
                        // the top.
                        Icon(
                            painter = painterResource(R.drawable.ic_history),
                            contentDescription = null,
                            modifier = Modifier.Companion
                                .padding(top = 2.5.dp, end = 5.dp)
                                .size(with(density) { 20.sp.toDp() }),
                            tint = colorResource(R.color.text_content_dim)
                        )
                        // Stacks the parts of one suggestion vertically, left-aligned, filling the
                        // rest of the row.
                        Column(
                            modifier = Modifier.Companion.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Companion.Start
                        ){
                            // Splits on the literal two-space, pipe, two-space separator. For
                            // example, "Alpha  |  Beta  |  Gamma" gives three parts; a value
                            // without the separator stays as one part.
                            val parts = option.displayValue.split("  |  ")
                            parts.forEachIndexed { idx, part ->
                                if (idx == 0) {
                                    // The first part is the primary line, allowed two lines before
                                    // it is cut with an ellipsis.
                                    Text(text = part,
                                        color = colorResource(R.color.text_primary),
                                        fontSize = 15.sp,
                                        fontFamily = MESTypography.fontFamilyRobotoMedium,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2
                                    )
                                } else {
                                    // Each later part is one secondary line. When it is too long,
                                    // it scrolls as a marquee instead of wrapping. Font padding is
                                    // turned off to keep these stacked lines tight.
                                    Text(
                                        text = part,
                                        modifier = Modifier.Companion.basicMarquee(),
                                        color = colorResource(R.color.text_secondary),
                                        fontSize = 14.sp,
                                        fontFamily = MESTypography.fontFamilyRobotoRegular,
                                        maxLines = 1,
                                        style = TextStyle(
                                            platformStyle = PlatformTextStyle(
                                                includeFontPadding = false
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Adds a divider after every section except the last, so with three sections exactly
            // two dividers appear.
            if (index != suggestions.size - 1) {
                HorizontalDashedDivider(
                    modifier = Modifier.Companion
                        .padding(vertical = 8.dp)
                        .fillMaxWidth(),
                    color = colorResource(R.color.list_item_divider_color_2)
                )
            }
        }
}
