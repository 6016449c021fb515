/*
 * Shows the response-time page as a navigation destination: the user enters or picks a URL, starts
 * a run of timed requests through ResponseTimeViewModel, and sees a graph, min/max/average figures
 * and one row per request. ResponseTimePage reads the ViewModel's requestState and responseTimes
 * and derives its loading and button states from them. The URL field keeps its own TextFieldValue
 * state, which also drives history suggestions from HostDatabaseHelper. Submitting from the
 * keyboard and pressing Start both go through fetchResponseTime, which validates the text, stores
 * it in the URL cache and only then asks the ViewModel to check it. Toasts go through showToast
 * with one shared AtomicReference, so each new message cancels the last, and a row with redirects
 * opens the drill-down screen by its index in responseTimes.
 */
package com.calvodex.pingapp.ui.modules.response_time

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextField
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions
import com.calvodex.pingapp.ui.common.components.ExpandableTextView
import com.calvodex.pingapp.ui.common.components.FeatureDescription
import com.calvodex.pingapp.ui.common.components.MESLinearProgressIndicator
import com.calvodex.pingapp.ui.common.components.MeOPMPoweredBy
import com.calvodex.pingapp.ui.common.components.VerticalDashedDivider
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.calvodex.pingapp.ui.modules.response_time.components.ResponseTimeGraph
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.api.APIResultWrapper
import com.zoho.apptics.analytics.AppticsEvents
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Response

/**
 * Registers the page under the route "response_time_page"; the three parameters are only forwarded
 * to ResponseTimePage together with the ViewModel.
 */
fun NavGraphBuilder.responseTimeScreen(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navController: NavController
) {

    composable("response_time_page") {
        // viewModel() here is scoped to this destination's back stack entry. The same instance,
        // with its results and current URL, therefore survives recomposition and a trip to the
        // drill-down screen and back, as long as the entry stays on the stack.
        val responseTimeViewModel: ResponseTimeViewModel = viewModel()
        ResponseTimePage(onActionButtonPressed, addOnBackPressedCallback, navController, responseTimeViewModel)
    }

}

/**
 * Renders the whole page from ViewModel state. Success(false) is treated like loading (progress
 * bar, Stop button, locked field) while the graph is already drawn. Success(true) adds the
 * statistics and the request table, Error shows the split message, and NoData shows the feature
 * description.
 */
@Composable
fun ResponseTimePage(
    onActionButtonPressed: () -> Unit,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navController: NavController,
    viewModel: ResponseTimeViewModel
) {

    val scrollState = rememberScrollState()
    val localContext = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on a constant, so the back-press listener is registered once each time the page enters
    // composition rather than on every recomposition; it is built with the NavController.
    LaunchedEffect(true) {
        addOnBackPressedCallback(ResponseTimeResponseTimePageClosure1x1(navController))
    }

    val defaultHTTP = "http://"
    val defaultHTTPS = "https://"

    // The helper is looked up once for the composition's lifetime and is nullable. Every use below
    // goes through ?., so a missing helper just means no suggestions and no URL caching.
    val hostDatabaseHelper = remember {
        HostDatabaseHelper.getInstance(localContext)
    }

    // Starts from the ViewModel's last URL, or empty when it has none, so a page re-entering
    // composition shows the URL whose results are on screen.
    val urlState = remember {
        mutableStateOf(TextFieldValue(viewModel.currentURL.value?:""))
    }
    // Both are the ViewModel's own state holders. Reading .value inside the derived states and the
    // effect below is what makes this page react when the ViewModel changes them.
    val requestState = remember { viewModel.requestState }
    val errorToast = remember { viewModel.errorToast }
    // Holds the last Toast shown by showToast so the next call can cancel it. It lives as long as
    // the page's composition and starts empty.
    val toast = remember { AtomicReference<Toast?>(null) }
    // True for Loading and for Success with data false; false for Success with data true, Error
    // and NoData. It locks the URL field, turns the button into Stop and shows the progress bar,
    // so a run that is still producing results counts as loading even though its state is already
    // Success.
    val isLoading by remember {
        derivedStateOf {
            when(val state = requestState.value) {
                is APIResultWrapper.Loading -> true
                is APIResultWrapper.Success<Boolean> -> !state.data
                else -> false
            }
        }
    }
    // Narrower than isLoading: only the plain Loading state disables the button. While a run is at
    // Success(false), the button stays clickable and acts as Stop.
    val isButtonDisabled by remember {
        derivedStateOf {
            requestState.value is APIResultWrapper.Loading
        }
    }

    // Restarts whenever the error text changes and shows it when it is non-null. Setting the same
    // text twice in a row does not restart the effect, and a null value shows nothing.
    LaunchedEffect(errorToast.value) {
        errorToast.value?.let {
            showToast(toast, localContext, it)
        }
    }

    // May be null when no keyboard controller is available, which is why fetchResponseTime calls
    // hide() through ?.
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Opened by typing, by clearing the text and by picking a protocol; closed by picking a
    // history entry. The text field can also set it through suggestionsDropdownCallback.
    val showDropDown = remember {
        mutableStateOf(false)
    }

    // Recomputed whenever urlState's text changes, because that is the state read inside. The
    // cache query runs with the current text as its constraint.
    val recentItems by remember {
        derivedStateOf {
            val query = urlState.value.text
            // When the helper is null or returns no cursor, the whole list is empty, so the
            // protocol options below are skipped as well.
            val cursor = hostDatabaseHelper?.fetchURLCacheWithConstraints(query)
                ?: return@derivedStateOf emptyList()

            val downLevelSuggestions = mutableListOf<AutoCompleteTextFieldOptions>()
            val baseURLs = listOf(defaultHTTPS, defaultHTTP)

            fun addURLOption(url: String) = downLevelSuggestions.add(AutoCompleteTextFieldOptions("Use", url, url.removeSuffix("://")))

            if (query.startsWith(defaultHTTP, true) || query.startsWith(defaultHTTPS, true)) {
                baseURLs.forEach {
                    if(query.startsWith(it, true)) {
                        val otherBaseURL = baseURLs.last { baseURL -> baseURL != it }
                        addURLOption(otherBaseURL)
                    }
                }
            } else {
                baseURLs.forEach(::addURLOption)
            }

            // History rows come from the HOSTNAME column in reversed cursor order and carry no
            // label. They are appended after the protocol options, so those stay at the top.
            val urls = HostDatabaseHelper.cursorToStringList(cursor, listOf("HOSTNAME")).reversed().map { url ->
                AutoCompleteTextFieldOptions(null, url)
            }

            return@derivedStateOf downLevelSuggestions.apply { addAll(urls) }
        }
    }

    // imePadding lifts the content above the on-screen keyboard, so the results area shrinks
    // instead of being covered.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        BaseFragment.DefaultToolbar(
            title = stringResource(id = R.string.nav_title_responsetime),
            onActionButtonPressed = onActionButtonPressed,
            navigationIcon = BaseFragment.hamBurgerIcon
        )

        // The bar holds the URL field, which takes all the width left over by the Start/Stop
        // button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary)
                .padding(horizontal = 15.dp)
                .padding(top = 2.5.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // Disabled while isLoading is true, so the URL cannot change during a run. The
            // keyboard's Go action runs the same fetchResponseTime as the button.
            AutoCompleteTextField(
                modifier = Modifier.weight(1f),
                value = urlState.value,
                placeholder = "URL",
                setValue = {
                    val value = it.text.trim().lowercase()//Trims the extra spaces and converts the URL into lowercase
                    urlState.value = it.copy(text = value)
                    showDropDown.value = true
                },
                onSuggestionClicked = { selectedItem ->
                    val prevURL = urlState.value.text
                    val newURL: String = if (selectedItem == defaultHTTPS && prevURL.contains(defaultHTTP)) {
                        prevURL.replace(defaultHTTP, defaultHTTPS)
                    } else if (selectedItem == defaultHTTP && prevURL.contains(defaultHTTPS)) {
                        showDropDown.value = true
                        prevURL.replace(defaultHTTPS, defaultHTTP)
                    } else if (selectedItem == defaultHTTPS || selectedItem == defaultHTTP) {
                        showDropDown.value = true
                        if (defaultHTTPS.startsWith(prevURL) || defaultHTTP.startsWith(prevURL)) selectedItem else (selectedItem + prevURL)
                    } else {
                        // Any other item is a history URL: it replaces the text and closes the
                        // dropdown. In every case the cursor is then placed at the end of the new
                        // text.
                        showDropDown.value = false
                        selectedItem
                    }
                    urlState.value = TextFieldValue(newURL, TextRange(newURL.length))
                },
                onTextCleared = {
                    urlState.value = TextFieldValue("")
                    showDropDown.value = true
                },
                dropDownExpanded = showDropDown.value,
                suggestionsDropdownCallback = { showDropDown.value = it },
                list = recentItems,
                enabled = !isLoading,
                suggestionsHeader = stringResource(R.string.recent),
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
                textColor = colorResource(id = R.color.theme_text),
                onSubmit = {
                    fetchResponseTime(coroutineScope, defaultHTTPS, defaultHTTP, softwareKeyboardController, hostDatabaseHelper, viewModel,
                        scrollState, urlState, toast, localContext, showDropDown)
                }
            )

            // Label and colour follow isLoading alone, so Success(false) already shows a red Stop.
            val buttonLabel = if (!isLoading) "Start" else "Stop"
            val backgroundColor = colorResource(id = if (!isLoading) R.color.severity_clear else R.color.severity_critical)
            val textColor = MaterialTheme.colorScheme.onPrimary
            val interactionSource = remember { MutableInteractionSource() }

            Text(
                text = buttonLabel,
                modifier = Modifier
                    .padding(start = 15.dp)
                    .defaultMinSize(minWidth = 70.dp)
                    .background(backgroundColor, CircleShape)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = if(isButtonDisabled) null else ripple(),
                        onClick = {
                            if(!isButtonDisabled) {
                                // Taps are ignored, and the ripple is removed, only in the plain
                                // Loading state. Otherwise a tap starts a check when idle, or
                                // calls stopRequest while a run is at Success(false).
                                if (!isLoading) {
                                    fetchResponseTime(coroutineScope, defaultHTTPS, defaultHTTP, softwareKeyboardController,
                                        hostDatabaseHelper, viewModel,
                                        scrollState, urlState, toast, localContext, showDropDown)
                                } else {
                                    viewModel.stopRequest()
                                }
                            }
                        }
                    )
                    .padding(11.dp),
                color = textColor,
                style = MESTypography.buttonTextStyle.copy(
                    fontSize = 16.sp,
                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                    letterSpacing = 0.1.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
        }

        // Takes all the height left under the toolbar and URL bar, and scrolls. fetchResponseTime
        // scrolls this state back to the top on each submit, and the graph receives the same
        // state.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The progress bar shows for Loading and for Success(false), above the URL header.
            if (isLoading) {
                MESLinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // The header, start time and divider appear only once the ViewModel has a current URL,
            // independent of the request state shown below.
            viewModel.currentURL.value?.let { url ->

                ExpandableTextView(
                    text = url,
                    modifier = Modifier
                        .padding(top = 18.dp, bottom = 10.dp)
                        .padding(horizontal = 15.dp),
                    textSize = 18.sp,
                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )

                // The start time is shown exactly as the ViewModel formats it.
                viewModel.startTime.value?.let { startTime ->

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .padding(bottom = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Icon(
                            painter = painterResource(id = R.drawable.ic_calendar_month),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 5.dp)
                                .size(20.dp),
                            tint = colorResource(id = R.color.text_content_dim)
                        )

                        Text(
                            text = startTime,
                            color = colorResource(id = R.color.text_content_light),
                            fontSize = 14.sp,
                            fontFamily = MESTypography.fontFamilyRobotoRegular
                        )

                    }
                }

                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 15.dp),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.list_item_divider_color)
                )

            }

            //Response Time Details
            when(val state = requestState.value) {
                is APIResultWrapper.Error -> {
                    // The error message may hold a detail after
                    // ResponseTimeViewModel.DUMMY_DELIMITER. split always returns at least one
                    // part, so get(0) always exists. With the parts "Timeout" and "after 10s" the
                    // text becomes "Timeout - after 10s"; with no delimiter it is just the
                    // message.
                    with(state.message.split(ResponseTimeViewModel.DUMMY_DELIMITER)) {
                        val detail = getOrNull(1) ?: ""
                        val message = get(0) + if (detail.isNotEmpty()) " - $detail" else detail
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // The no-internet icon is used only for ErrorType.NO_INTERNET; every
                            // other error type gets the generic icon.
                            Icon(
                                painter = painterResource(id = if (state.errorType == APIResultWrapper.ErrorType.NO_INTERNET) R.drawable.ic_no_internet else R.drawable.ic_error),
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = colorResource(id = R.color.info_icon_color)
                            )

                            Spacer(modifier = Modifier.height(10.dp))

                            Text(
                                text = message,
                                color = colorResource(id = R.color.text_content_light),
                                fontSize = 16.sp,
                                fontFamily = MESTypography.fontFamilyRobotoMedium,
                                textAlign = TextAlign.Center
                            )

                        }

                        // Error, NoData and a finished Success each show the footer inside the
                        // scroll area. Loading and Success(false) show it at the bottom of the
                        // page instead, so exactly one footer appears for each of these states.
                        MeOPMPoweredBy()
                    }
                }

                is APIResultWrapper.Loading, is APIResultWrapper.Success -> {
                    // Each entry has a result wrapper (Loading, Success holding an okhttp
                    // Response, or Error), a responseTime in milliseconds, and a formatted time.
                    val data = remember { viewModel.responseTimes }

                    // The graph and everything after it are skipped only in the plain Loading
                    // state, so the graph appears as soon as the state becomes Success, even with
                    // data false.
                    if(requestState.value !is APIResultWrapper.Loading) {

                        // The average line is drawn only when no entry is still Loading, and it
                        // averages only successful entries, in whole milliseconds. Example: 100
                        // ms, 250 ms and one error give sum 350, count 2, average 175. With no
                        // successes, or with all of them at 0 ms, avgValue is null.
                        val averageResponseTime = if(data.none { it.data is APIResultWrapper.Loading }) {
                            var sum = 0
                            var count = 0
                            data.forEach {
                                if (it.data is APIResultWrapper.Success) {
                                    sum += it.responseTime.toInt()
                                    count++
                                }
                            }
                            if (count == 0 || sum == 0) null else sum / count
                        } else null

                        ResponseTimeGraph(
                            modifier = Modifier,
                            responses = data,
                            avgValue = averageResponseTime,
                            contentScrollState = scrollState
                        )

                        // Only Success can reach this cast, because Loading was excluded above. A
                        // data value of true is what adds the statistics and the table under the
                        // graph.
                        if((requestState.value as APIResultWrapper.Success).data) {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {

                                val statistics = mutableListOf<Pair<String, String>>()

                                // Min and max start at -1 as "not set yet" and take the first
                                // successful time. Example: 120, 80 and 200 ms give min 80, max
                                // 200 and avg 400 / 3 = 133 by Long division.
                                if(data.any { it.data is APIResultWrapper.Success<Response> }) {
                                    var sum = 0L
                                    var count = 0
                                    var min: Long = -1
                                    var max: Long = -1
                                    data.forEach {
                                        if (it.data is APIResultWrapper.Success<Response>) {
                                            sum += it.responseTime
                                            count++
                                            if (min == -1L || it.responseTime < min) {
                                                min = it.responseTime
                                            }
                                            if (max == -1L || it.responseTime > max) {
                                                max = it.responseTime
                                            }
                                        }
                                    }
                                    // count is at least 1 here, because this block needs one
                                    // success, so coerceAtLeast(1) never changes the divisor. The
                                    // figures are added in the order min, max, avg.
                                    val avg = sum / count.coerceAtLeast(1)
                                    statistics.addAll(
                                        listOf(
                                            stringResource(R.string.label_min) to min.toString(),
                                            stringResource(R.string.label_max) to max.toString(),
                                            stringResource(R.string.label_avg) to avg.toString()
                                        )
                                    )
                                }

                                // statistics is empty when every entry failed, and then the whole
                                // card is left out.
                                if(statistics.isNotEmpty()) {
                                    Row(
                                        modifier = Modifier
                                            .padding(horizontal = 15.dp, vertical = 20.dp)
                                            .background(
                                                color = Color(0xFFF2FBFF),
                                                shape = RoundedCornerShape(8.dp)
                                            )
                                            .height(IntrinsicSize.Min),
                                        verticalAlignment = Alignment.Top,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // Each figure takes an equal share of the row. A dashed
                                        // divider follows every figure but the last, so three
                                        // figures get two dividers. IntrinsicSize.Min lets
                                        // fillMaxHeight size the dividers to the tallest figure.
                                        statistics.forEachIndexed { index, s ->

                                            ResponseTimeStatisticsItem(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .padding(horizontal = 7.dp, vertical = 15.dp),
                                                title = s.first,
                                                value = s.second
                                            )

                                            //Adds a line between each item except the last item
                                            if (index != statistics.lastIndex) {
                                                VerticalDashedDivider(
                                                    modifier = Modifier
                                                        .padding(horizontal = 8.dp, vertical = 15.dp)
                                                        .fillMaxHeight(),
                                                    thickness = 1.dp,
                                                    intervals = floatArrayOf(7f, 7f),
                                                    color = Color(0xFFCCCCCC)
                                                )
                                            }
                                        }
                                    }
                                }

                                // The header shows whenever the run is finished, even when every
                                // entry failed.
                                Text(
                                    text = "Request Details",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 10.dp)
                                        .padding(start = 15.dp),
                                    fontSize = 16.sp,
                                    style = MESTypography.titleTextStyle
                                )

                                // okhttp sets priorResponse on a Response that followed a redirect
                                // or an authorization challenge. A non-null value therefore marks
                                // a successful entry that went through more than one response.
                                val isAnyRedirectPresent = data.any { it.data is APIResultWrapper.Success<Response> && it.data.data.priorResponse != null }
                                val hasError = data.any { it.data is APIResultWrapper.Error }

                                // Only when rows can hold both a redirect column and error text
                                // does the middle column widen to 1.4 and the status column narrow
                                // to 0.8. Otherwise all columns weigh 1, except the "Error" cell,
                                // which always uses 0.8.
                                val adjustResponseTimeWidth = isAnyRedirectPresent && hasError

                                // index counts over all of data, including Loading entries that
                                // get no row, so the drill-down opens with the entry's position in
                                // responseTimes.
                                data.forEachIndexed { index, responseTimeDataModel ->

                                    if(responseTimeDataModel.data !is APIResultWrapper.Loading) {

                                        Row(
                                            modifier = Modifier
                                                .padding(horizontal = 15.dp, vertical = 12.dp),
                                            verticalAlignment = Alignment.Top,
                                            horizontalArrangement = Arrangement.Start
                                        ) {

                                            Text(
                                                text = responseTimeDataModel.formattedTime,
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .padding(end = 8.dp),
                                                color = colorResource(id = R.color.text_content_light),
                                                style = MESTypography.contentTextStyle.copy(
                                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                                )
                                            )

                                            // A success shows its time in ms, an error shows its
                                            // message, and anything else shows a dash.
                                            val text = when(responseTimeDataModel.data) {
                                                is APIResultWrapper.Success<Response> -> "${responseTimeDataModel.responseTime} ms"
                                                is APIResultWrapper.Error -> responseTimeDataModel.data.message
                                                else -> "-"
                                            }

                                            Text(
                                                text = text,
                                                modifier = Modifier
                                                    .weight(if (adjustResponseTimeWidth) 1.4f else 1f)
                                                    .padding(end = 8.dp),
                                                color = colorResource(id = R.color.text_content_dark),
                                                fontSize = 14.sp,
                                                style = MESTypography.contentTextStyle.copy(
                                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                                )
                                            )

                                            if(responseTimeDataModel.data is APIResultWrapper.Success) {
                                                // Status codes up to 299 are green, and any higher
                                                // code, such as a 3xx or 4xx that arrived as a
                                                // Response, is blue. Error entries get the red
                                                // "Error" cell instead.
                                                val code = responseTimeDataModel.data.data.code
                                                Text(
                                                    text = code.toString(),
                                                    modifier = Modifier
                                                        .weight(if (adjustResponseTimeWidth) 0.8f else 1f)
                                                        .padding(end = 8.dp),
                                                    color = if (code <= 299) colorResource(id = R.color.response_time_text_green_color) else Color.Blue,
                                                    fontSize = 14.sp,
                                                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                )
                                            } else {
                                                // Entries that are not Success get a red "Error"
                                                // label in place of a status code.
                                                Text(
                                                    text = "Error",
                                                    modifier = Modifier
                                                        .weight(0.8f)
                                                        .padding(end = 8.dp),
                                                    color = colorResource(id = R.color.response_time_text_red_color),
                                                    fontSize = 14.sp,
                                                    fontFamily = MESTypography.fontFamilyRobotoMedium,
                                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                )
                                            }

                                            // The redirect column is added to every row as soon as
                                            // any entry has a prior response, so the columns line
                                            // up across rows.
                                            if(isAnyRedirectPresent) {

                                                // Entries without a Response get an empty tree,
                                                // which shows "-".
                                                val responseTree = if(responseTimeDataModel.data is APIResultWrapper.Success) {
                                                    responseTimeDataModel.data.data.getResponseTree()
                                                } else listOf()

                                                // A tree of one entry is just the final response, so
                                                // more than one entry means redirects happened. The
                                                // label counts the entries before the final response.
                                                val hasRedirects = responseTree.size > 1

                                                // The click handler is attached only when there are
                                                // redirects. Tapping logs an analytics event and
                                                // opens the drill-down for this entry's index.
                                                Text(
                                                    text = if(hasRedirects) "${responseTree.size - 1} redirects" else "-",
                                                    modifier = Modifier
                                                        .weight(1f)
                                                        .thenIf(
                                                            hasRedirects,
                                                            Modifier.clickable(
                                                                interactionSource = remember { MutableInteractionSource() },
                                                                indication = null,
                                                                onClick = {
                                                                    AppticsEvents.addEvent("ResponseTimeRedirectsClicked-PingTool")
                                                                    navController.navigateToResponseDrillDownScreen(index)
                                                                }
                                                            )
                                                        ),
                                                    color = colorResource(if(hasRedirects) R.color.response_time_text_link_color else R.color.text_content_dark),
                                                    fontSize = 14.sp,
                                                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                                                    textDecoration = if(hasRedirects) TextDecoration.Underline else null, //Underline the text if click is available
                                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                )
                                            }
                                        }

                                        // A thin divider goes under each shown row, inset to match
                                        // the row's start padding.
                                        HorizontalDivider(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 15.dp),
                                            thickness = 0.2.dp
                                        )
                                    }

                                }

                                MeOPMPoweredBy()

                                // Leaves room after the footer at the end of the scrolled content.
                                Spacer(modifier = Modifier.height(30.dp))
                            }
                        }
                    }
                }

                is APIResultWrapper.NoData -> {

                    // NoData shows the feature description centred vertically in the remaining
                    // space, followed by the footer.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .padding(15.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {

                        FeatureDescription(
                            Modifier.fillMaxWidth(),
                            stringResource(id = R.string.response_time_description)
                        )

                    }

                    MeOPMPoweredBy()

                }

            }

        }

        // Placed outside the scroll area, so the footer stays at the bottom of the page while a
        // run is in progress.
        if(isLoading) {
            MeOPMPoweredBy()
        }

    }

}

/**
 * Calls the response time checker API with the URL present in the text field
 * @param coroutineScope - Coroutine Scope used to launch coroutines
 * @param secureProtocol - String value of https protocol
 * @param unsecureProtocol - String value of http protocol
 * @param softwareKeyboardController - To hide the keyboard after API is called
 * @param hostDatabaseHelper - Caches the URL with which the request calls so those URLs can be
 * used as suggestions while typing URL next time
 * @param responseTimeViewModel - ViewModel responsible for performing actions and updating data
 * @param scrollState - State for scrolling the content of screen
 * @param urlState - Saved URL value present in the text field
 * @param toast - Reference to the last shown toast message
 * @param context - Context used to call the toast message
 * @param showDropDownState - Mutable Boolean state used to display drop down of auto complete text field
 */
private fun fetchResponseTime(
    coroutineScope: CoroutineScope,
    secureProtocol: String,
    unsecureProtocol: String,
    softwareKeyboardController: SoftwareKeyboardController?,
    hostDatabaseHelper: HostDatabaseHelper?,
    responseTimeViewModel: ResponseTimeViewModel,
    scrollState: ScrollState,
    urlState: MutableState<TextFieldValue>,
    toast: AtomicReference<Toast?>,
    context: Context,
    showDropDownState: MutableState<Boolean>
) {
    // The scroll runs in a coroutine because scrollTo suspends. It is launched before validation,
    // so the content jumps to the top even if the input is then rejected.
    coroutineScope.launch {
        scrollState.scrollTo(0)
    }
    // The prefix checks below are case-sensitive. That fits text typed into the field, because
    // setValue lowercases it.
    val url = urlState.value.text.trim()
    when {
        url.isEmpty() -> showToast(toast, context, "Enter a URL")

        !url.startsWith(secureProtocol) && !url.startsWith(unsecureProtocol) -> {
            val modifiedURL = secureProtocol + url
            urlState.value = TextFieldValue(modifiedURL, TextRange(5))
            showToast(toast, context, "Protocol set to HTTPS")
            showDropDownState.value = true
        }

        ((url.startsWith(secureProtocol) && url.length == secureProtocol.length) || (url.startsWith(unsecureProtocol) && url.length == unsecureProtocol.length)) -> showToast(toast, context, "Enter a valid URL")

        else -> {
            softwareKeyboardController?.hide()
            hostDatabaseHelper?.insertURLCache(url)
            responseTimeViewModel.checkResponseTime(url)
            AppticsEvents.addEvent("ResponseTime-PingTool")
        }
    }
}

/**
 * Cancels the existing toast message and displays a new toast message
 * @param ref - Used to Cancel the existing toast
 * @param context - Context used to call the toast
 * @param message - Message displayed in the toast
 */
private fun showToast(ref: AtomicReference<Toast?>, context: Context, message: String) {
    // Cancelling the previous toast first makes a new message replace the one on screen instead of
    // waiting behind it. The new toast is stored so that the next call can cancel it in turn.
    ref.get()?.cancel()
    ref.set(Toast.makeText(context, message, Toast.LENGTH_SHORT).also { it.show() })
}

/**
 * Shows one statistics figure: the value with a smaller " ms" suffix on one line, and its title
 * centred below.
 */
@Composable
private fun ResponseTimeStatisticsItem(modifier: Modifier, title: String, value: String) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bottom alignment lines the smaller " ms" up with the foot of the larger value.
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = value,
                color = colorResource(id = R.color.text_content_dark),
                fontSize = 18.sp,
                style = MESTypography.titleTextStyle
            )
            Text(
                text = " ms",
                color = colorResource(id = R.color.text_content_light),
                fontSize = 14.sp,
                style = MESTypography.contentTextStyle
            )
        }
        Text(
            text = title,
            color = colorResource(id = R.color.text_content_light),
            fontSize = 14.sp,
            style = MESTypography.contentTextStyle
        )
    }
}
