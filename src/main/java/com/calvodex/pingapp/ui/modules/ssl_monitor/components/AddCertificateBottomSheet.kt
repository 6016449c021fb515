/*
 * Shows a modal bottom sheet where the user enters a host name, a port and an optional STARTTLS
 * protocol, validates them, and asks SSLMonitorViewModel to fetch and store that server's
 * certificates. The wrapper composable opens the sheet, derives a loading flag from the view
 * model's data state and uses it to stop the sheet being dismissed mid-request. The content
 * composable keeps the form state, builds host name suggestions from the host database and runs
 * validation before calling fetchAndStoreCertificates with separate success and duplicate
 * callbacks. ProtocolOption draws a single selectable protocol chip, and ErrorText gives error
 * messages one shared style.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteFormInputField
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions
import com.calvodex.pingapp.ui.common.components.BottomSheetHeader
import com.calvodex.pingapp.ui.common.components.MESCheckbox
import com.calvodex.pingapp.ui.common.components.extensions.silentClickable
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.modules.ssl_monitor.SSLMonitorViewModel
import com.calvodex.pingapp.ui.modules.ssl_monitor.StartTLSProtocol
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.api.APIResultWrapper
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddCertificateBottomSheet(
    modifier: Modifier = Modifier,
    showBottomSheet: Boolean,
    sslMonitorViewModel: SSLMonitorViewModel,
    onSuccess: () -> Unit,
    onDuplicateServerAdded: (position: Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Recomputed whenever the view model's data state changes, so every place that reads isLoading
    // (sheet state, back handler, fields, button) switches together when a request starts or
    // finishes.
    val isLoading by remember {
        derivedStateOf { sslMonitorViewModel.data.value is APIResultWrapper.Loading }
    }

    // Returning false from confirmValueChange rejects sheet value changes, so while loading the
    // user cannot drag the sheet down to hide it; partial expansion is skipped so the sheet opens
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { !isLoading }
    )
    val coroutineScope = rememberCoroutineScope()

    // The sheet is only composed while showBottomSheet is true; hiding it removes the content and
    // all of its remembered form state.
    if (showBottomSheet) {
        // Dismissing resets data to NoData before telling the caller, so a leftover Error result
        // does not show its message the next time the sheet opens.
        ModalBottomSheet(
            onDismissRequest = {
                sslMonitorViewModel.data.value = APIResultWrapper.NoData()
                onDismissRequest()
            },
            modifier = modifier,
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 12.dp,
                topEnd = 12.dp
            ),
            containerColor = MaterialTheme.colorScheme.surface,
            dragHandle = null,
        ) {
            // The loading flag is passed down as a value, so the content recomposes from the
            // wrapper's derived state rather than reading the view model again.
            AddCertificateBottomSheetContent(
                model = sslMonitorViewModel,
                isLoading = isLoading,
                onSuccess = onSuccess,
                closeBottomSheet = AddCertificateBottomSheetAddCertificateBottomSheetClosure2x1(
                    sslMonitorViewModel,
                    coroutineScope,
                    sheetState,
                    onDismissRequest
                ),
                onDuplicateServerAdded = onDuplicateServerAdded
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AddCertificateBottomSheetContent(
    modifier: Modifier = Modifier,
    model: SSLMonitorViewModel,
    isLoading: Boolean,
    onSuccess: () -> Unit,
    closeBottomSheet: () -> Unit,
    onDuplicateServerAdded: (position: Int) -> Unit
) {
    // Intercepts back presses while a request is in progress
    BackHandler(
        enabled = isLoading,
        onBack = AddCertificateBottomSheetAddCertificateBottomSheetContentClosure
    )

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    val hostDB = remember { HostDatabaseHelper.getInstance(context) }

    // The initial field values come from the view model's current host entries and are remembered,
    // so they are read only on first composition; later changes to those view model values do not
    // reset what the user typed.
    var hostNameValue by remember { mutableStateOf(TextFieldValue(model.currentHostName.value)) }
    // The port state object is kept as well as its delegate so the same state can be handed to the
    // protocol chip closure below.
    val portNumberValueState = remember { mutableStateOf(TextFieldValue(model.currentHostPort.value)) }
    var portNumberValue by portNumberValueState

    // The checkbox starts ticked only when a STARTTLS protocol is already stored; otherwise the
    // selection defaults to FTPS, which is ignored until the box is ticked.
    val useStartTlsState = remember { mutableStateOf(model.currentHostStartTLSProtocol.value != null) }
    var useStartTls by useStartTlsState
    val selectedOptionState = remember {
        mutableStateOf(
            model.currentHostStartTLSProtocol.value ?: StartTLSProtocol.FTPS
        )
    }
    val selectedOption by selectedOptionState
    // Maps each protocol to its chip label; mapOf keeps insertion order, so the chips are laid out
    // FTP, SMTP, IMAP, POP3.
    val startTlsProtocols = mapOf(
        StartTLSProtocol.FTPS to "FTP",
        StartTLSProtocol.SMTP to "SMTP",
        StartTLSProtocol.IMAP to "IMAP",
        StartTLSProtocol.POP3 to "POP3"
    )

    var hostNameErrorText by remember { mutableStateOf<String?>(null) }
    var portNumberErrorText by remember { mutableStateOf<String?>(null) }

    var dropDownExpandedState by remember { mutableStateOf(false) }
    // Because the derived state reads hostNameValue, the database is queried again for suggestions
    // on each change to the host text; if getInstance returned null the list is empty.
    val dropDownState by remember {
        derivedStateOf {
            hostDB?.getHostNameAutoCompleteSuggestions(hostNameValue.text) ?: listOf()
        }
    }

    // Both fields are checked before either result is used, so empty host and empty port errors
    // appear at the same time rather than one after the other.
    val onSaveClicked = {
        hostNameErrorText = if (hostNameValue.text.isEmpty()) {
            "Required"
        } else null

        portNumberErrorText = if (portNumberValue.text.isEmpty()) {
            "Required"
        } else {
            // The field only accepts text through setValue when it is at most five digits, so
            // toInt here cannot exceed 99999; for example "443" passes, while "0" and "70000" fall
            // outside 1..65535 and get the error.
            val portNumber = portNumberValue.text.toInt()
            if (portNumber in 1..65535) {
                null
            } else "Enter a valid port number"
        }

        focusManager.clearFocus()
        keyboardController?.hide()

        if (hostNameErrorText == null && portNumberErrorText == null) {
            // The protocol is sent only when the checkbox is ticked, so a remembered selection is
            // dropped when STARTTLS is off; the callbacks get state objects rather than current
            // values.
            model.fetchAndStoreCertificates(
                hostName = hostNameValue.text,
                port = portNumberValue.text,
                protocol = if (useStartTls) selectedOption else null,
                onSuccess = AddCertificateBottomSheetAddCertificateBottomSheetContentOnSaveClickedClosure1x1(
                    onSuccess,
                    closeBottomSheet,
                    hostDB,
                    model,
                    useStartTlsState,
                    selectedOptionState
                ),
                onDuplicate = AddCertificateBottomSheetAddCertificateBottomSheetContentOnSaveClickedClosure1x2(
                    context,
                    onDuplicateServerAdded,
                    closeBottomSheet
                )
            )
        }
    }

    // Limits the sheet content to 85% of the available height so the sheet never fills the whole
    // screen.
    Column(modifier = modifier.fillMaxHeight(0.85f)) {
        BottomSheetHeader(
            modifier = Modifier.padding(top = 4.dp),
            title = stringResource(R.string.add_certificate),
            closeEnabled = isLoading.not(),
            closeSheet = closeBottomSheet
        )
        // weight with fill set to false lets this scrolling column shrink to its content yet never
        // push past the space left under the header.
        Column(
            modifier = Modifier
                .weight(1f, false)
                .verticalScroll(scrollState)
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toggle click is attached through thenIf only when not loading, so the checkbox
            // cannot change while a request is in flight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp, bottom = 20.dp)
                    .thenIf(
                        !isLoading,
                        Modifier.silentClickable { useStartTls = !useStartTls }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                MESCheckbox(
                    modifier = Modifier.padding(end = 5.dp),
                    isSelected = useStartTls
                )
                Text(
                    text = stringResource(R.string.use_starttls),
                    fontSize = 16.sp,
                    fontFamily = MESTypography.fontFamilyRobotoRegular
                )
            }

            // The protocol chips animate in and out with the checkbox, but the chosen protocol
            // stays in state while hidden.
            AnimatedVisibility(visible = useStartTls) {
                FlowRow(
                    modifier = Modifier.padding(bottom = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x3x1(
                        startTlsProtocols,
                        isLoading,
                        selectedOptionState,
                        portNumberValueState
                    )
                )
            }

            // Each edit is trimmed and lowercased before it is stored, opens the suggestion
            // dropdown and clears any host error; picking a suggestion closes the dropdown and
            // launches a closure built with focusRequester, and the Next key closes the dropdown
            // and moves focus to the port field that focusRequester is attached to.
            AutoCompleteFormInputField(
                modifier = Modifier.fillMaxWidth(),
                value = hostNameValue,
                placeholder = stringResource(R.string.hint_host_name),
                setValue = {
                    hostNameValue = it.copy(text = it.text.trim().lowercase())
                    dropDownExpandedState = true
                    hostNameErrorText = null
                },
                onSuggestionClicked = {
                    hostNameValue = TextFieldValue(it)
                    dropDownExpandedState = false

                    coroutineScope.launch(
                        block = AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x6x1(focusRequester)
                    )
                },
                isError = hostNameErrorText != null,
                onTextCleared = {
                    hostNameValue = TextFieldValue("")
                    dropDownExpandedState = true
                },
                suggestionsDropdownCallback = { dropDownExpandedState = it },
                dropDownExpanded = dropDownExpandedState,
                list = dropDownState,
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Uri,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    dropDownExpandedState = false
                    focusRequester.requestFocus()
                }),
                clearIconSize = 24.dp
            )

            // The let skips drawing once the error is null, so the message is only rendered while
            // text exists.
            AnimatedVisibility(visible = hostNameErrorText != null) {
                hostNameErrorText?.let {
                    ErrorText(text = it)
                }
            }

            // The port field has no suggestions (empty list, dropdown always closed); the Done key
            // runs the same onSaveClicked as the button.
            AutoCompleteFormInputField(
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                value = portNumberValue,
                placeholder = stringResource(R.string.hint_port_number),
                setValue = {
                    if (TextUtils.isDigitsOnly(it.text) && it.text.length <= 5) {
                        // Input that is not digits only or longer than five characters is ignored
                        // and the old value kept, but the port error is still cleared on any edit.
                        portNumberValue = it.copy(text = it.text.trim())
                    }
                    portNumberErrorText = null
                },
                onSuggestionClicked = { portNumberValue = TextFieldValue(it, TextRange(it.length)) },
                isError = portNumberErrorText != null,
                onTextCleared = { portNumberValue = TextFieldValue("") },
                suggestionsDropdownCallback = AddCertificateBottomSheetAddCertificateBottomSheetContentClosure2x1x14,
                dropDownExpanded = false,
                list = listOf<AutoCompleteTextFieldOptions>(),
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onSaveClicked() }),
                clearIconSize = 24.dp
            )

            AnimatedVisibility(visible = portNumberErrorText != null) {
                portNumberErrorText?.let {
                    ErrorText(text = it)
                }
            }

            Row(
                modifier = Modifier.padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty string is shown when there is no backend error, so the weighted
                // ErrorText always takes the spare width and keeps the button at the row's end.
                val backendErrorMessage = if (model.data.value is APIResultWrapper.Error) {
                    (model.data.value as APIResultWrapper.Error).message
                } else ""
                ErrorText(
                    modifier = Modifier.weight(1f),
                    text = backendErrorMessage
                )
                // The disabled colors match the enabled ones, so the button does not fade while
                // loading and only swaps its label for the progress indicator.
                Button(
                    modifier = Modifier.defaultMinSize(minWidth = 88.dp),
                    enabled = !isLoading,
                    onClick = onSaveClicked,
                    colors = ButtonColors(
                        containerColor = colorResource(id = R.color.button_color),
                        contentColor = colorResource(id = R.color.button_content_color),
                        disabledContainerColor = colorResource(id = R.color.button_color),
                        disabledContentColor = colorResource(id = R.color.button_content_color)
                    )
                ) {
                    if (isLoading.not()) {
                        Text(text = "Save")
                    } else {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = colorResource(id = R.color.button_content_color),
                            strokeWidth = 2.5.dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one protocol chip whose border, fill, text color and font weight all switch on isSelected;
 * onClick is attached through thenIf only when enabled is true.
 */
@Composable
internal fun ProtocolOption(
    modifier: Modifier = Modifier,
    protocol: String,
    isSelected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .thenIf(
                enabled,
                Modifier.silentClickable(onClick = onClick)
            )
            .border(
                color = colorResource(
                    id = if (isSelected) {
                        R.color.response_time_text_link_color
                    } else R.color.text_content_very_dim
                ),
                width = 1.dp,
                shape = RoundedCornerShape(4.dp),
            )
            .clip(RoundedCornerShape(4.dp))
            .background(
                color = if (isSelected) {
                    colorResource(id = R.color.list_item_selected)
                } else Color.Transparent
            )
            .padding(horizontal = 15.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(end = 1.dp),
            text = protocol,
            color = colorResource(
                id = if (isSelected) {
                    R.color.response_time_text_link_color
                } else R.color.text_content_light
            ),
            fontSize = 14.sp,
            fontFamily = if (isSelected) {
                MESTypography.fontFamilyRobotoMedium
            } else MESTypography.fontFamilyRobotoRegular
        )
    }
}

/**
 * Shared error style using the theme's error color and 15 dp horizontal padding, used for the
 * field errors and the backend message alike.
 */
@Composable
fun ErrorText(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        modifier = modifier.padding(horizontal = 15.dp),
        text = text,
        color = MaterialTheme.colorScheme.error,
        fontSize = 14.sp,
        fontFamily = MESTypography.fontFamilyRobotoRegular,
        lineHeight = 18.sp
    )
}
