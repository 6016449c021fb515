package com.calvodex.pingapp.views

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextField
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions
import com.calvodex.pingapp.ui.theme.MESTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The host entry of the ping, traceroute and port-scanner screens: a host field with suggestions
 * from the host cache and one button that submits (buttonState true) or stops (false).
 */
class TitleBarHostEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    val textFieldValue = mutableStateOf(TextFieldValue())
    val buttonState = mutableStateOf(true)
    var onSubmit: (String) -> Unit = {}
    var onStop: () -> Unit = {}

    var currentValue: String
        get() = textFieldValue.value.text
        set(value) {
            textFieldValue.value = TextFieldValue(value, TextRange(value.length))
        }

    private val dbHelper: HostDatabaseHelper? =
        if (isInEditMode) null else HostDatabaseHelper.getInstance(context)

    @Composable
    override fun Content() {
        TitleBarHostEntryViewComposable()
    }

    @Composable
    private fun TitleBarHostEntryViewComposable() {
        MESTheme {
            val dropDownExpanded = remember { mutableStateOf(false) }
            val suggestions = remember { mutableStateOf(emptyList<AutoCompleteTextFieldOptions>()) }
            val currentTextFieldValue = textFieldValue.value.text
            LaunchedEffect(currentTextFieldValue) {
                suggestions.value = withContext(
                    Dispatchers.IO,
                    TitleBarHostEntryViewTitleBarHostEntryViewComposableSuggestionListClosure1x1(dbHelper, currentTextFieldValue)
                ) ?: emptyList()
            }
            Row(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(start = 15.dp, end = 5.dp, top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AutoCompleteTextField(
                    modifier = Modifier.weight(1f),
                    value = textFieldValue.value,
                    placeholder = stringResource(R.string.host_entry_hint),
                    setValue = TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x1(this@TitleBarHostEntryView, dropDownExpanded),
                    onSuggestionClicked = TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x2(this@TitleBarHostEntryView, dropDownExpanded),
                    onTextCleared = TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x3(this@TitleBarHostEntryView, dropDownExpanded),
                    suggestionsDropdownCallback = remember {
                        TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x4x1(dropDownExpanded)
                    },
                    dropDownExpanded = dropDownExpanded.value,
                    list = suggestions.value,
                    enabled = buttonState.value,
                    onSubmit = TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x5(this@TitleBarHostEntryView, dropDownExpanded),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
                    backgroundColor = Color.White
                )
                IconButton(onClick = TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x7(this@TitleBarHostEntryView, dropDownExpanded)) {
                    Icon(
                        imageVector = if (buttonState.value) Icons.Filled.PlayArrow else Icons.Filled.Stop,
                        contentDescription = stringResource(if (buttonState.value) R.string.host_entry_start else R.string.host_entry_stop),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }
    }
}
