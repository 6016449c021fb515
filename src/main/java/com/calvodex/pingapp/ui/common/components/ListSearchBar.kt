/*
 * Provides two list search inputs and a private outlined text field beneath them. ListSearchBar
 * has two modes. With submitOnDone false, every edit goes straight to onValueChange and the field
 * shows the parent's searchQuery. With submitOnDone true, typing stays in a remembered local
 * string until the keyboard Search action, the clear icon or emptying an applied query reports it.
 * ListSearchBar draws through SearchBarTextField, which wraps a BasicTextField in the Material
 * outlined decoration box. MaterialSearchBar is a separate field fully controlled by its parent,
 * with a back arrow, a hand-drawn bottom line and an onSubmit callback for the Search key.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.theme.MESTheme
import com.calvodex.pingapp.ui.theme.MESTypography

@OptIn(ExperimentalMaterial3Api::class)
@Preview(showBackground = true)
@Composable
fun ListSearchBarPreview() {
    // One nullable query is shared by both bars, so text typed in either appears in the other;
    // null means no search, because both bars emit null for an empty field.
    var query by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Center
    ) {
        ListSearchBar(
            searchQuery = query,
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth(),
            onValueChange = {
                query = it
            }
        )
        Spacer(modifier = Modifier.height(5.dp))

        MaterialSearchBar(
            searchQuery = query,
            modifier = Modifier.fillMaxWidth(),
            onBackPressed = {},
            onValueChange = {
                query = it
            },
            onSubmit = {}
        )
    }
}

/**
 * Edit text around list for input searchable text. Send handle to parent composable to parent can
 * be keep changing query to load data.
 *
 * Note: If submitOnDone false - that means text change will trigger new data load out of composable.
 *
 * Note: If submitOnDone true - then new data load will trigger when search pressed in keyboard. After
 * pressing search we need to provide updated searchQuery otherwise data will load with old value not
 * with updated value because internally composable will decide event send value - default null | value.
 */
@Composable
fun ListSearchBar(
    searchQuery: String?,
    modifier: Modifier = Modifier,
    submitOnDone: Boolean = false,
    placeHolderText: String = "Search",
    onValueChange: (String?) -> Unit,
    categories: Map<String, String> = mapOf(),
    selectedCategoryKey: String? = null, // Based on key it will highlight corresponding entry from map
    onCategoryChange: ((String) -> Unit)? = null,
) {
    // Local copy of the text, used only in submit mode; remember has no key, so it reads
    // searchQuery once at first composition and later parent changes do not reset it.
    val searchText = remember {
        mutableStateOf(searchQuery ?: "")
    }
    // Controls whether the category dialog is visible; the leading icon click sets it true and the
    // dialog callbacks set it back to false.
    val showCategorySelectionDialog = remember {
        mutableStateOf(false)
    }
    // A single category leaves nothing to choose, so the dialog, drop-down arrow and divider
    // appear only with two or more entries.
    val hasCategories = categories.size > 1
    if (hasCategories) {
        // The dialog gets an empty key when none is selected. On submit the chosen key goes to
        // onCategoryChange and the dialog closes; both steps sit inside the let, so without an
        // onCategoryChange the submit does neither.
        SingleSelectionDialog(
            showDialog = showCategorySelectionDialog.value,
            title = stringResource(R.string.search_options),
            categories = categories,
            selectedCategory = selectedCategoryKey ?: "",
            onSubmit = {
                onCategoryChange?.let { onCategoryChange -> onCategoryChange(it); showCategorySelectionDialog.value = false }
            }
        ) {
            // The trailing lambda only clears the visibility flag.
            showCategorySelectionDialog.value = false
        }
    }
    val searchBarShape = RoundedCornerShape(8.dp)
    // Decides whether the clear icon is shown: a non-empty applied query, or in submit mode
    // non-empty unsubmitted text. Example: submitOnDone true, searchQuery null and typed "ab"
    // gives true; submitOnDone false and searchQuery "" gives false.
    val isSearchQueryActive = searchQuery.isNullOrEmpty().not() || (submitOnDone && searchText.value.isNotEmpty())
    // In submit mode the IME action becomes Search, and pressing it hands the local text to the
    // parent, empty as null; in the other mode the default keyboard options and actions apply.
    SearchBarTextField(
        value = when {
            // Submit mode shows the local text so typing is kept while the parent still holds the
            // old query; otherwise the parent's query is shown as it is, with null shown as empty.
            submitOnDone -> searchText.value
            searchQuery != null -> searchQuery
            else -> ""
        },
        onValueChange = {
            if (submitOnDone) {
                // In submit mode, clearing the field while a query is applied reports null at
                // once, so the parent can drop the filter without a Search press (applied "abc",
                // user deletes every character). Any other edit, including emptying when nothing
                // was applied, only updates the local text. Without submitOnDone every edit goes
                // to the parent with empty mapped to null, and it appears only once the parent
                // passes it back through searchQuery.
                if (it.isEmpty() && !searchQuery.isNullOrEmpty()) {
                    onValueChange(null)
                    searchText.value = ""
                } else
                    searchText.value = it
            }
            else onValueChange(it.ifEmpty { null })
        },
        modifier = Modifier
            .requiredSizeIn(minHeight = 1.dp)
            .then(modifier),
        readOnly = false,
        placeholder = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = placeHolderText, style = MESTypography.titleTextStyle.copy(
                        fontFamily = MESTypography.fontFamilyRobotoRegular
                    ), maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        },
        leadingIcon = {
            Row(modifier = Modifier
                .height(IntrinsicSize.Min)
                .thenIf(
                    hasCategories, Modifier
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = ripple(bounded = false)
                        ) {
                            // Invoke this on clicking[show dialog] on drop down icon for showing options
                            showCategorySelectionDialog.value = true
                        }
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Row's height is IntrinsicSize.Min, and the clickable with its unbounded
                // ripple is passed to thenIf with hasCategories. With categories the slot gets a
                // 12dp lead-in before the search icon, then a drop-down arrow and a divider framed
                // by 5dp spacers.
                if (hasCategories) {
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    tint = colorResource(id = R.color.text_tertiary)
                )
                if (hasCategories) {
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null,
                        tint = colorResource(id = R.color.text_tertiary)
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The divider's width comes from getDividerThickness(3f); its height is fixed
                    // at 20dp rather than following the row.
                    VerticalDivider(
                        modifier = Modifier
                            .height(20.dp)
                            .width(getDividerThickness(3f)),
                        color = colorResource(id = R.color.tint_grey),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                }
            }
        },
        trailingIcon = if (isSearchQueryActive) {
            {
                // In submit mode the clear tap always empties the local text but reports null only
                // when the parent holds a non-empty query, so clearing unsubmitted text triggers
                // no load; without submitOnDone it always reports null.
                Icon(
                    painter = painterResource(id = R.drawable.ic_clear_text_outline),
                    contentDescription = null,
                    tint = colorResource(id = R.color.text_tertiary),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            //Clear previous query
                            if (submitOnDone) {
                                searchText.value = ""
                                if (!searchQuery.isNullOrEmpty()) onValueChange(null)
                            }
                            else onValueChange(null)
                        }
                )
            }
        } else null,
        singleLine = true,
        keyboardOptions = if (submitOnDone) KeyboardOptions.Default.copy(imeAction = ImeAction.Search) else KeyboardOptions.Default,
        keyboardActions = if (submitOnDone) KeyboardActions(onSearch = { onValueChange(searchText.value.ifEmpty { null }) }) else KeyboardActions.Default,
        shape = searchBarShape,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = colorResource(R.color.text_primary),
            backgroundColor = colorResource(R.color.theme_textbox),
            cursorColor = colorResource(R.color.theme_button1),
            focusedBorderColor = colorResource(R.color.theme_button1),
            unfocusedBorderColor = colorResource(R.color.text_disabled),
            trailingIconColor = colorResource(R.color.text_disabled),
            placeholderColor = colorResource(R.color.text_tertiary)
        ),
    )
}

/**
 * The field shows the parent's value and sends every edit out, empty as null, so the text changes
 * only once the parent passes it back. The Search key calls onSubmit with no argument, since the
 * parent already holds the text.
 */
@Composable
fun MaterialSearchBar(
        searchQuery: String?,
        modifier: Modifier = Modifier,
        placeHolderText: String = "Search",
        focusRequester: FocusRequester = remember {
            // The default requester is remembered per call site; callers pass their own to move
            // focus into the field from outside.
            FocusRequester()
        },
        onFocusChanged: (Boolean) -> Unit = {},
        onBackPressed: () -> Unit,
        onValueChange: (String?) -> Unit,
        onSubmit: () -> Unit
) {
    // With padding at 0dp the bottom line drawn below spans the full width; a non-zero value would
    // inset both ends by that amount.
    val textFieldPadding = 0.dp
    // Resolved here because colorResource is composable and cannot be called inside the draw
    // lambda below.
    val indicatorColor = colorResource(id = R.color.tint_grey)
    // The minimum height 56.sp.value.dp takes the raw number 56 from the sp value, so it is 56dp
    // whatever the font scale.
    TextField(value = searchQuery ?: "", onValueChange = {
        if(it.isEmpty()) {
            onValueChange(null)
        }
        else
            onValueChange(it)
    }, modifier = Modifier
            .requiredSizeIn(minHeight = 56.sp.value.dp)
            .then(modifier)
            .focusRequester(focusRequester)
            .onFocusChanged {
                // Passes only the boolean focus state to the caller.
                onFocusChanged(it.isFocused)
            }
            .drawWithContent {
                // Content is drawn first so the line sits on top of it.
                drawContent()
                val dividerWidth =
                        if (textFieldPadding != 0.dp)
                            textFieldPadding
                        else 0.dp
                // A 1dp stroke centred 1dp above the bottom edge: at density 2 and a 56dp height
                // it runs at y = 112 - 2 = 110px with a 2px width. The built-in indicator colours
                // are transparent, so this line is the only underline.
                val dividerYOffset = size.height - 1.dp.toPx()
                drawLine(
                        indicatorColor,
                        Offset(dividerWidth.toPx(), dividerYOffset),
                        Offset(
                                size.width - dividerWidth.toPx(),
                                dividerYOffset
                        ),
                        1.dp.toPx()
                )
            },
            textStyle = TextStyle(fontSize = 18.sp, fontFamily = MESTypography.fontFamilyRobotoRegular, platformStyle = PlatformTextStyle(includeFontPadding = false)),
            placeholder = {
                Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                ) {

                    // Font padding is off here as in the field's own text style, so placeholder
                    // and typed text are measured the same way.
                    Text(
                            color = colorResource(id = R.color.text_tertiary),
                            text = placeHolderText,
                            fontSize = 18.sp, fontFamily = MESTypography.fontFamilyRobotoRegular, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
            },
            leadingIcon = { Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = colorResource(id = R.color.text_primary),
                    modifier = Modifier
                            .size(24.dp)
                            .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = ripple(bounded = false)
                            ) {

                                //Handle back press
                                onBackPressed()
                            }
            ) },
            trailingIcon = if (!searchQuery.isNullOrEmpty()) {
                {
                    // Shown only while the query is non-empty; otherwise the slot gets an empty
                    // composable rather than null.
                    Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null,
                            tint = colorResource(id = R.color.text_primary),
                            modifier = Modifier
                                    .size(24.dp)
                                    .clickable(
                                            interactionSource = remember {
                                                MutableInteractionSource()
                                            },
                                            indication = ripple(bounded = false)
                                    ) {
                                        //Clear previous query
                                        onValueChange(null)
                                    }
                    )
                }
            } else {
                {}
            },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                    textColor = colorResource(R.color.text_primary),
                    backgroundColor = Color.Transparent,
                    cursorColor = colorResource(R.color.text_tertiary),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
            )
    )
}

/**
 * Assembles an outlined field from BasicTextField and
 * TextFieldDefaults.OutlinedTextFieldDecorationBox so that it can set its own border thickness
 * (2dp focused, 1dp unfocused) and drop the top and bottom content padding. maxLines defaults to 1
 * for a single-line field and Int.MAX_VALUE otherwise.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SearchBarTextField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        readOnly: Boolean = false,
        textStyle: TextStyle = LocalTextStyle.current,
        label: @Composable (() -> Unit)? = null,
        placeholder: @Composable (() -> Unit)? = null,
        leadingIcon: @Composable (() -> Unit)? = null,
        trailingIcon: @Composable (() -> Unit)? = null,
        isError: Boolean = false,
        visualTransformation: VisualTransformation = VisualTransformation.None,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        keyboardActions: KeyboardActions = KeyboardActions.Default,
        singleLine: Boolean = false,
        maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
        minLines: Int = 1,
        interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
        shape: Shape = MaterialTheme.shapes.small,
        colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors()
) {
    // If color is not provided via the text style, use content color as a default
    val textColor = textStyle.color.takeOrElse {
        colors.textColor(enabled).value
    }
    // The merged style carries the resolved colour, so BasicTextField paints the text with it.
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    // With a label the field merges its children's semantics and gets 8dp of top padding; without
    // one the caller's modifier is used unchanged.
    val m = if (label != null) modifier
            .semantics(mergeDescendants = true) {}
            .padding(top = 8.dp)
    else modifier

    // The background uses the same shape as the border, defaultMinSize applies the Material
    // minimum only where incoming constraints set no minimum, and the cursor colour follows
    // isError.
    BasicTextField(
            value = value,
            modifier = m
                    .background(colors.backgroundColor(enabled).value, shape)
                    .defaultMinSize(
                            minWidth = TextFieldDefaults.MinWidth,
                            minHeight = TextFieldDefaults.MinHeight
                    ),
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            textStyle = mergedTextStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(colors.cursorColor(isError).value),
            decorationBox = @Composable { innerTextField ->
                // places leading icon, text field with label and placeholder, trailing icon
                TextFieldDefaults.OutlinedTextFieldDecorationBox(
                        value = value,
                        visualTransformation = visualTransformation,
                        innerTextField = innerTextField,
                        placeholder = placeholder,
                        label = label,
                        leadingIcon = leadingIcon,
                        trailingIcon = trailingIcon,
                        singleLine = singleLine,
                        enabled = enabled,
                        isError = isError,
                        interactionSource = interactionSource,
                        colors = colors,
                        border = {
                            TextFieldDefaults.BorderBox(
                                    enabled,
                                    isError,
                                    interactionSource,
                                    colors,
                                    shape,
                                    focusedBorderThickness = 2.dp,
                                    unfocusedBorderThickness = 1.dp
                            )
                        },
                        contentPadding = TextFieldDefaults
                                .outlinedTextFieldPadding(
                                        top = 0.dp, bottom = 0.dp
                                )
                )
            }
    )
}

/**
 * Previews submit mode with an empty query, so no clear icon appears until text is typed.
 */
@Preview
@Composable
private fun SearchBarPreview() {
    MESTheme {
        ListSearchBar(
            submitOnDone = true,
            searchQuery = "", onValueChange = {})
    }
}
