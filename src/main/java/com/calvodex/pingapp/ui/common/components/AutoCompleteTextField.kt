/*
 * Builds single-line text fields that show a list of suggestions in a dropdown anchored under the
 * field. AutoCompleteClosure holds the shared dropdown logic: it groups the options, measures the
 * anchor's width, builds the anchor modifier and passes it to a content slot, which
 * AutoCompleteTextField and AutoCompleteFormInputField each fill with their own text field.
 * Neither text nor expansion state is owned here. The caller passes value and dropDownExpanded in,
 * and receives changes through setValue and suggestionsDropdownCallback. Back presses, outside
 * dismissals, focus changes and anchor clicks all report through that one callback.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTheme

/**
 * Wraps [content] in a Material ExposedDropdownMenuBox and renders the
 * autocomplete options below it.
 *
 * When expanded, a system back gesture / hardware back button collapses
 * the dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteClosure(
    modifier: Modifier = Modifier,
    list: List<AutoCompleteTextFieldOptions>,
    dropDownExpanded: Boolean,
    suggestionsDropdownCallback: (Boolean) -> Unit,
    suggestionsHeader: String? = null,
    enabled: Boolean = true,
    onSuggestionClicked: (String) -> Unit,
    optionsCount: Int = 7,
    content: @Composable (ExposedDropdownMenuBoxScope.(Modifier) -> Unit),
) {
    // Remembered across recompositions and handed, together with the scroll state, to the builder
    // of the menu content.
    val coroutineScope = rememberCoroutineScope()

    // Options grouped by their info header, sorted by header.
    val listMap = list.groupBy { it.info }.toSortedMap { o1, o2 ->
        AutoCompleteTextFieldAutoCompleteClosureSuggestionsClosure2(o1, o2)
    }

    // Width of the anchor, used to constrain the dropdown to the same width.
    var componentSize by remember { mutableFloatStateOf(0f) }

    // Dismiss callback used by the BackHandler.
    val requestClose: () -> Unit = remember(suggestionsDropdownCallback) {
        { suggestionsDropdownCallback(false) }
    }

    // Enabled only while expanded, so a back press with the menu closed goes on to other back
    // handlers.
    BackHandler(enabled = dropDownExpanded, onBack = requestClose)

    // The box keeps no expansion state of its own and only forwards the requested value, so if the
    // caller ignores the callback the menu stays as dropDownExpanded says.
    ExposedDropdownMenuBox(
        expanded = dropDownExpanded,
        onExpandedChange = remember(suggestionsDropdownCallback) {
            { expanded: Boolean -> suggestionsDropdownCallback(expanded) }
        },
        modifier = modifier.onGloballyPositioned(remember {
            { coords: LayoutCoordinates ->
                val parentWidth = coords.parentLayoutCoordinates?.size?.toSize()?.width
                    ?: coords.size.toSize().width
                // Stored in pixels, and the parent's width is preferred over the box's own.
                // Example: a box inside a 720px-wide parent yields 720 even if the box is
                // narrower. Writing this state recomposes the menu, and until the first layout it
                // is 0.
                componentSize = parentWidth
            }
        }),
    ) {
        // Built here but applied by the content slot, so content must attach it, or the menu has
        // no anchor and focus changes on the field are never reported.
        val anchorModifier = Modifier
            .menuAnchor(MenuAnchorType.PrimaryEditable, enabled = enabled)
            .onFocusChanged(remember(suggestionsDropdownCallback) {
                // Keyed on the callback, so a new focus handler is created only when the caller
                // passes a different callback.
                AutoCompleteTextFieldAutoCompleteClosureClosure4x1x1(suggestionsDropdownCallback)
            })

        // Content runs in the box scope and receives the anchor modifier as its parameter.
        content(anchorModifier)

        // With an empty list no menu is composed, so dropDownExpanded = true then shows nothing.
        if (list.isNotEmpty()) {
            // Converts the stored pixels using the current density, e.g. 720px at density 2.0
            // gives 360dp.
            val widthDp = with(LocalDensity.current) {
                componentSize.toDp()
            }
            // One scroll state is given both to the menu and to the content builder, so both read
            // and move the same position.
            val scrollState = rememberScrollState()
            // requiredWidthIn with equal min and max forces exactly the measured width, and
            // matchTextFieldWidth = false stops the menu from applying its own width instead.
            ExposedDropdownMenu(
                expanded = dropDownExpanded,
                onDismissRequest = remember(suggestionsDropdownCallback) {
                    // Keyed on the callback like the other handlers, so the dismiss handler is
                    // recreated only when the callback changes.
                    AutoCompleteTextFieldAutoCompleteClosureClosure4x2x1(suggestionsDropdownCallback)
                },
                modifier = Modifier
                    .requiredWidthIn(widthDp, widthDp)
                    .padding(top = 5.dp),
                scrollState = scrollState,
                matchTextFieldWidth = false,
                containerColor = MaterialTheme.colorScheme.surface,
                content = AutoCompleteTextFieldAutoCompleteClosureClosure4x3(
                    listMap,
                    coroutineScope,
                    scrollState,
                    suggestionsHeader,
                    optionsCount,
                    onSuggestionClicked,
                ),
            )
        }
    }
}

/**
 * Draws a borderless field on BasicTextField inside a rounded Row, and that Row acts as the
 * dropdown anchor. The caller keeps the text. Edits come back through setValue, the Go key calls
 * onSubmit, and the clear icon calls onTextCleared.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    placeholder: String,
    setValue: (TextFieldValue) -> Unit,
    onSuggestionClicked: (String) -> Unit,
    textSize: TextUnit = 16.sp,
    onTextCleared: () -> Unit,
    suggestionsDropdownCallback: (Boolean) -> Unit,
    dropDownExpanded: Boolean,
    list: List<AutoCompleteTextFieldOptions>,
    enabled: Boolean = true,
    onSubmit: () -> Unit,
    suggestionsHeader: String? = null,
    onFocusChanged: (FocusState) -> Unit = AutoCompleteTextFieldAutoCompleteTextFieldClosure,
    optionsCount: Int = 7,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    textColor: Color = Color.Black,
    placeholderColor: Color = colorResource(R.color.hintcolor),
    backgroundColor: Color = Color.Transparent,
    clearIconSize: Dp = 20.dp,
) {
    // Only these slots are overridden, and the others keep the theme defaults. The container and
    // text colors are set to the same value whether focused or not, so the code below can read
    // either one.
    val colors = TextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        focusedContainerColor = backgroundColor,
        unfocusedContainerColor = backgroundColor,
        cursorColor = colorResource(R.color.color_accent),
        focusedTrailingIconColor = Color(0xFFA7BBEA),
        focusedPlaceholderColor = placeholderColor
    )
    // Used only for the Row's background, so the rounding appears only when backgroundColor is not
    // transparent.
    val shape = RoundedCornerShape(8.dp)

    // copy keeps the rest of the ambient style and replaces only the font size and the color.
    val textStyle = LocalTextStyle.current.copy(fontSize = textSize, color = colors.unfocusedTextColor)

    // Hoisted so the trailing clear icon is shown only while the field
    // is focused.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading this state here recomposes the field each time focus is gained or lost.
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Passes every setting through, so the dropdown behaves the same as in the form variant.
    AutoCompleteClosure(
        modifier = modifier,
        list = list,
        dropDownExpanded = dropDownExpanded,
        suggestionsDropdownCallback = suggestionsDropdownCallback,
        suggestionsHeader = suggestionsHeader,
        enabled = enabled,
        onSuggestionClicked = onSuggestionClicked,
        optionsCount = optionsCount,
    ) { anchorModifier ->
        Row(
            Modifier
                .background(colors.focusedContainerColor, shape)
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .then(anchorModifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text all the width the clear icon leaves. The caller's
            // onFocusChanged is attached here, apart from the anchor's own focus handler on the
            // Row.
            BasicTextField(
                value = value,
                onValueChange = setValue,
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged(onFocusChanged),
                enabled = enabled,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = KeyboardActions(onGo = remember(onSubmit) {
                    // Only onGo is set, so other IME actions such as Done do not call onSubmit.
                    // The caller's keyboardOptions must ask for Go for the key to submit.
                    AutoCompleteTextFieldAutoCompleteTextFieldClosure2x1x1x1(onSubmit)
                }),
                singleLine = true,
                interactionSource = interactionSource,
                cursorBrush = SolidColor(colors.cursorColor),
                decorationBox = AutoCompleteTextFieldAutoCompleteTextFieldClosure2x1x2(
                    value,
                    colors,
                    placeholder,
                    textStyle,
                ),
            )
            // Both conditions must hold: empty text, or a field without focus, hides the icon.
            // Typing "a" while focused shows it.
            if (value.text.isNotEmpty() && isFocused) {
                // The icon does not change value itself. onTextCleared must reset the text through
                // the caller's state.
                TrailingClearIcon(
                    modifier = Modifier.padding(start = 5.dp),
                    size = clearIconSize,
                    enabled = enabled,
                    onClick = onTextCleared,
                    color = colorResource(R.color.tint_grey),
                )
            }
        }
    }
}

/**
 * Form-style variant of [AutoCompleteTextField].
 *
 * Wraps [AutoCompleteClosure] (so the dropdown plumbing is shared) and lays
 * an [OutlinedTextField] inside as the `content` slot.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoCompleteFormInputField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    placeholder: String,
    setValue: (TextFieldValue) -> Unit,
    onSuggestionClicked: (String) -> Unit,
    isError: Boolean,
    onTextCleared: () -> Unit,
    suggestionsDropdownCallback: (Boolean) -> Unit,
    dropDownExpanded: Boolean,
    list: List<AutoCompleteTextFieldOptions>,
    enabled: Boolean = true,
    optionsCount: Int = 7,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    clearIconSize: Dp = 20.dp,
) {
    // No suggestionsHeader is passed, so this variant always uses the default of null.
    AutoCompleteClosure(
        modifier = modifier,
        list = list,
        dropDownExpanded = dropDownExpanded,
        suggestionsDropdownCallback = suggestionsDropdownCallback,
        enabled = enabled,
        onSuggestionClicked = onSuggestionClicked,
        optionsCount = optionsCount,
    ) { anchorModifier ->
        OutlinedTextField(
            value = value,
            onValueChange = remember(setValue) {
                // Keyed on setValue, so the change handler is kept across recompositions until the
                // caller supplies a new one.
                AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x1x1(setValue)
            },
            modifier = Modifier
                .fillMaxWidth()
                .then(anchorModifier),
            enabled = enabled,
            isError = isError,
            label = AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x2(placeholder),
            trailingIcon = AutoCompleteTextFieldAutoCompleteFormInputFieldClosure1x3(
                value,
                clearIconSize,
                enabled,
                onTextCleared,
            ),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = colorResource(R.color.text_disabled),
                unfocusedLabelColor = colorResource(R.color.text_tertiary),
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                disabledBorderColor = colorResource(R.color.text_disabled),
                disabledTextColor = colorResource(R.color.text_secondary),
                disabledLabelColor = colorResource(R.color.text_tertiary),
            ),
        )
    }
}

/**
 * Draws nothing at all when disabled, so a disabled field shows no clear control and the icon
 * takes no space.
 */
@Composable
internal fun TrailingClearIcon(
    modifier: Modifier = Modifier,
    size: Dp,
    enabled: Boolean,
    onClick: () -> Unit,
    color: Color = Color.Unspecified,
) {
    if (enabled) {
        // Remembered inside the enabled branch, so it is dropped when enabled turns false and
        // created again when it turns back to true.
        val interactionSource = remember { MutableInteractionSource() }
        // An unbounded ripple lets the press effect spread past the icon's bounds, and a null
        // contentDescription gives the icon no label.
        Icon(
            painterResource(R.drawable.cancel_black_24dp_1),
            contentDescription = null,
            modifier = modifier.size(size).clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                onClick = onClick,
            ),
            tint = color,
        )
    }
}

/**
 * Keeps both the text and the expansion state in local mutableStateOf holders and drives
 * AutoCompleteTextField from them.
 */
@Composable
fun TextFieldWithDropdownUsage() {
    // Every option has a null info, so they all land in a single group of the sorted map.
    val all = listOf(
        AutoCompleteTextFieldOptions(null, "aaa"),
        AutoCompleteTextFieldOptions(null, "bbb"),
        AutoCompleteTextFieldOptions(null, "ccc"),
        AutoCompleteTextFieldOptions(null, "ddd"),
        AutoCompleteTextFieldOptions(null, "eee"),
    )
    // Starts with an empty TextFieldValue, so the clear icon stays hidden until text is typed.
    val textFieldValueState = remember { mutableStateOf(TextFieldValue()) }
    // Starts collapsed, and changes only through the callback built below.
    val dropDownExpandedState = remember { mutableStateOf(false) }

    MESTheme {
        Column(
            modifier = Modifier
                .padding(5.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // Only the required parameters and a background color are set, so the other parameters
            // keep their defaults.
            AutoCompleteTextField(
                modifier = Modifier.fillMaxWidth(),
                value = textFieldValueState.value,
                placeholder = "Hostname",
                setValue = remember {
                    // Remembered without keys, so it is built once. It captures the State holders,
                    // not their values, and so always writes the current state.
                    AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x1x1(
                        dropDownExpandedState,
                        textFieldValueState,
                    )
                },
                onSuggestionClicked = AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x2,
                onTextCleared = AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x3,
                suggestionsDropdownCallback = remember {
                    // Captures the same holder that dropDownExpanded reads, so each callback call
                    // is seen on the next recomposition.
                    AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x4x1(dropDownExpandedState)
                },
                dropDownExpanded = dropDownExpandedState.value,
                list = all,
                onSubmit = AutoCompleteTextFieldTextFieldWithDropdownUsageClosure1x1x5,
                backgroundColor = Color(0xFF2354CA),
            )
            Spacer(Modifier.height(5.dp))
            // Repeating the text makes the Column taller than the screen, so it scrolls underneath
            // the field and its dropdown.
            Text("Lorem ipsum dolor sit amet.".repeat(100))
        }
    }
}
