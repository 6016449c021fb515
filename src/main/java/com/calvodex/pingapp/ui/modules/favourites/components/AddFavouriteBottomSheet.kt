package com.calvodex.pingapp.ui.modules.favourites.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteFormInputField
import com.calvodex.pingapp.ui.common.components.BottomSheetHeader
import com.calvodex.pingapp.ui.modules.favourites.FavouritesViewModel
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import kotlinx.coroutines.launch

/**
 * Adds a favourite, or edits the one whose id is the view model's currentId. A host already in
 * favouritesList is not saved twice: its id goes to onHostDuplicate.
 */
@Composable
fun AddFavouriteBottomSheet(
    show: Boolean,
    favouritesList: List<FavouriteHostModel>,
    viewModel: FavouritesViewModel,
    onHostEdited: (String) -> Unit,
    onHostDuplicate: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    if (show) {
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            dragHandle = null
        ) {
            AddFavouriteHostBottomSheetContent(
                favouritesList = favouritesList,
                viewModel = viewModel,
                onSuccess = onHostEdited,
                onDuplicateHostAdded = onHostDuplicate,
                closeBottomSheet = AddFavouriteBottomSheetAddFavouriteBottomSheetClosure2x1(scope, sheetState, onDismissRequest)
            )
        }
    }
}

@Composable
private fun AddFavouriteHostBottomSheetContent(
    favouritesList: List<FavouriteHostModel>,
    viewModel: FavouritesViewModel,
    onSuccess: (String) -> Unit,
    onDuplicateHostAdded: (String) -> Unit,
    closeBottomSheet: () -> Unit
) {
    val context = LocalContext.current
    val localFocusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val aliasNameFocus = remember { FocusRequester() }
    val hostDB = remember { HostDatabaseHelper.getInstance(context) }

    var hostName by remember { mutableStateOf(TextFieldValue(viewModel.currentHostName.value)) }
    var aliasName by remember { mutableStateOf(TextFieldValue(viewModel.currentAliasName.value)) }
    var dropDownExpanded by remember { mutableStateOf(false) }
    val suggestions by remember {
        derivedStateOf { hostDB.getHostNameAutoCompleteSuggestions(hostName.text) }
    }

    val onSaveClicked: () -> Unit = {
        val clearFocus = AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClearFocusClosure1x1(
            localFocusManager, keyboardController
        )
        val hideAndHighlightIfDuplicate =
            AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedHideAndHighlightIfDuplicateClosure1x1(
                scope, onDuplicateHostAdded, closeBottomSheet
            )
        val host = hostName.text
        val alias = aliasName.text.trim().ifEmpty { null }
        val currentId = viewModel.currentId.value
        val duplicate = favouritesList.firstOrNull { it.ipOrHostName.equals(host, true) && it.id != currentId }
        when {
            host.isEmpty() -> viewModel.message.value = "Required"
            duplicate != null -> {
                clearFocus()
                hideAndHighlightIfDuplicate(duplicate.id)
            }
            currentId == null -> viewModel.addFavHost(
                host, alias,
                AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClosure1x2(clearFocus, onSuccess, closeBottomSheet)
            )
            else -> viewModel.editFavHost(
                currentId, host, alias,
                AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentOnSaveClickedClosure1x4(clearFocus, onSuccess, closeBottomSheet)
            )
        }
    }

    Column {
        BottomSheetHeader(
            closeSheet = closeBottomSheet,
            title = if (viewModel.currentId.value == null) "Add Favourite" else "Edit Favourite"
        )
        Column(
            modifier = Modifier.padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.End
        ) {
            Column {
                AutoCompleteFormInputField(
                    modifier = Modifier.fillMaxWidth(),
                    value = hostName,
                    placeholder = "IP / Hostname",
                    setValue = {
                        hostName = it.copy(text = it.text.trim().lowercase())
                        dropDownExpanded = true
                        viewModel.message.value = null
                    },
                    onSuggestionClicked = {
                        hostName = TextFieldValue(it, TextRange(it.length))
                        dropDownExpanded = false
                        scope.launch(block = AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentClosure1x1x3x1(aliasNameFocus))
                    },
                    isError = viewModel.message.value != null,
                    onTextCleared = { hostName = TextFieldValue("") },
                    suggestionsDropdownCallback = { dropDownExpanded = it },
                    dropDownExpanded = dropDownExpanded,
                    list = suggestions,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        dropDownExpanded = false
                        aliasNameFocus.requestFocus()
                    })
                )
                AnimatedVisibility(visible = viewModel.message.value != null) {
                    Text(
                        text = viewModel.message.value ?: "",
                        modifier = Modifier.padding(horizontal = 15.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 14.sp
                    )
                }
            }
            AutoCompleteFormInputField(
                modifier = Modifier.fillMaxWidth().focusRequester(aliasNameFocus),
                value = aliasName,
                placeholder = "Alias",
                setValue = { aliasName = it },
                onSuggestionClicked = { aliasName = TextFieldValue(it) },
                isError = false,
                onTextCleared = { aliasName = TextFieldValue("") },
                suggestionsDropdownCallback = AddFavouriteBottomSheetAddFavouriteHostBottomSheetContentClosure1x1x11,
                dropDownExpanded = false,
                list = listOf(),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onSaveClicked() })
            )
            Button(onClick = onSaveClicked) {
                Text(text = "Save")
            }
        }
    }
}
