/*
 * Registers and renders a navigation destination that shows the SSL certificate chain fetched for
 * one host, port and optional StartTLS protocol. The route extension reads the three arguments and
 * borrows the SSLMonitorViewModel owned by the "SSL_monitor_page" back stack entry, so this screen
 * and the list screen share one data state. The details composable asks the view model for the
 * stored config and certificate list whenever that shared state leaves Loading. It then picks a
 * progress, error or content layout from whether the list is null, empty or filled. A refresh
 * clears the list and asks the view model to refetch, reporting the outcome through snackbars. The
 * content view lets the user switch between certificates in the chain through a bottom sheet and
 * lists the chosen certificate's fields by section.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.ui.common.components.ListItemDivider
import com.calvodex.pingapp.ui.common.components.ProgressIndicator
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.CertDetailsItemCard
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.CertificateHierarchy
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.CertificateHierarchyBottomSheet
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.IconTextPair
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.ValidityPeriod
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.CertificateModel
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.addEventToCalendar
import com.calvodex.pingapp.utils.getReadableTimeDifference
import com.calvodex.pingapp.utils.api.APIResultWrapper
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Route prefix used both to build the full route and, in the navigate helper, to detect that the
 * details screen is already the current destination.
 */
private const val SSL_CERTIFICATE_DETAILS = "SSL_monitor_page/details"
/**
 * All three values travel as query arguments, so the full route for host example.com, port 443 and
 * no protocol is "SSL_monitor_page/details?host=example.com&port=443&protocol=".
 */
private const val SSL_CERTIFICATE_DETAILS_ROUTE = "$SSL_CERTIFICATE_DETAILS?host={host}&port={port}&protocol={protocol}"

/**
 * Adds the details destination to the graph, declaring host, port and protocol as string arguments
 * and passing them on to the details composable.
 */
fun NavGraphBuilder.sslCertificateDetailsScreen(navController: NavController) {
    composable(
        SSL_CERTIFICATE_DETAILS_ROUTE,
        arguments = listOf(
            navArgument("host") { type = NavType.StringType },
            navArgument("port") { type = NavType.StringType },
            navArgument("protocol") { type = NavType.StringType }
        )
    ) {
        val context = LocalContext.current
        // The view model is shared with the SSL monitor list screen
        val parentEntry = remember(it) { navController.getBackStackEntry("SSL_monitor_page") }
        // Passing the parent entry as owner returns the instance already created for the list
        // screen rather than a new one, and the factory is used only if none exists yet.
        val sslMonitorViewModel: SSLMonitorViewModel = viewModel(
            viewModelStoreOwner = parentEntry,
            factory = SSLMonitorViewModel.getViewModelFactory(context)
        )
        // The !! calls require the arguments bundle and the host and port values to be present;
        // protocol may be missing and is handed to string2StartTLSProtocol as a nullable string.
        SSLCertificateDetails(
            navController,
            it.arguments!!.getString("host")!!,
            it.arguments!!.getString("port")!!,
            string2StartTLSProtocol(it.arguments!!.getString("protocol")),
            sslMonitorViewModel
        )
    }
}

/**
 * Builds the concrete route by substituting raw values into the template placeholders, with a null
 * protocol becoming an empty string.
 */
fun NavController.navigateToSslCertificateDetailsScreen(host: String, port: String, protocol: StartTLSProtocol?) {
    // Returns early when the current destination's route template already starts with the details
    // prefix, so a repeated click does not push a second details screen.
    if (currentDestination?.route?.startsWith(SSL_CERTIFICATE_DETAILS) == true) return
    navigate(
        SSL_CERTIFICATE_DETAILS_ROUTE
            .replace("{host}", host)
            .replace("{port}", port)
            .replace("{protocol}", protocol?.toString() ?: "")
    )
    // Logged only after a navigation request, since the guard above returns before reaching here.
    AppticsEvents.addEvent("CertItemClicked-SSLMonitor")
}

/**
 * Holds the screen state: sslCertificateConfig is the stored monitor entry, and certList is null
 * while waiting, empty after a failed fetch and non-empty on success; both are set together from
 * one fetchCertificateDetails result.
 */
@Composable
private fun SSLCertificateDetails(
    navController: NavController,
    host: String,
    port: String,
    protocol: StartTLSProtocol?,
    viewModel: SSLMonitorViewModel
) {
    val snackBarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val sslCertificateConfig = remember { mutableStateOf<SSLRepository.Item?>(null) }
    val certList = remember { mutableStateOf<List<CertificateModel.SSLCertificate>?>(null) }
    // Derived from the shared view model state, so it turns true for any fetch the view model
    // runs, including ones the list screen started.
    val isLoading by remember { derivedStateOf { viewModel.data.value is APIResultWrapper.Loading } }
    // Back presses are swallowed while a fetch is running, so the user cannot leave mid-request.
    BackHandler { if (!isLoading) navController.navigateUp() }
    // Keyed on the shared data value, so the effect runs on first composition and again on each
    // change of that value, such as a refresh completing.
    LaunchedEffect(viewModel.data.value) {
        // While the state is Loading the stored data may be mid-update, so the read waits for the
        // next non-loading value.
        if (isLoading) return@LaunchedEffect
        viewModel.fetchCertificateDetails(host, port, protocol)
            .also {
                // The config is needed later by the refresh action and by the updatedOn text,
                // which both dereference it with !!.
                sslCertificateConfig.value = it.first
                certList.value = it.second
            }
    }
    // The toolbar's back action shares the loading guard with BackHandler, and the refresh action
    // reuses the same fetch helper as the retry button.
    Scaffold(
        topBar = {
            BaseFragment.DefaultToolbar(
                navigationIcon = BaseFragment.backIcon,
                title = stringResource(R.string.ssl_certificate_details),
                actions = {
                    IconButton(
                        onClick = {
                            fetchAndStoreCertificates(
                                certList = certList,
                                viewModel = viewModel,
                                sslCertificateConfig = sslCertificateConfig,
                                snackBarHostState = snackBarHostState,
                                coroutineScope = coroutineScope,
                                context = context
                            )
                        },
                        enabled = !isLoading && sslCertificateConfig.value != null
                    ) {
                        // No content description is set on the refresh icon.
                        Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
                    }
                },
                onActionButtonPressed = {
                    if (!isLoading) {
                        navController.navigateUp()
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        contentWindowInsets = WindowInsets(left = 0.dp)
    ) { paddingValues ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {
            // Reading the state once into a local lets the when branches smart-cast it and keeps
            // all branches on one consistent value.
            val list = certList.value
            when {
                // Waiting for fetch request to give a result
                list == null -> ProgressIndicator(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f))
                // Error while trying to fetch and store certificate data
                list.isEmpty() -> {
                    // Error layout shown when the fetch returned an empty list; retry is enabled
                    // only once the config is known and nothing is loading.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(horizontal = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // This message is a hard-coded English string, unlike the retry label that
                        // comes from resources.
                        Text(
                            modifier = Modifier.padding(bottom = 8.dp),
                            text = "Error viewing the certificate",
                            color = colorResource(R.color.text_content_dark),
                            fontFamily = MESTypography.fontFamilyRobotoRegular,
                            fontSize = 15.sp
                        )
                        // Disabled colors match the enabled ones, so a disabled retry button looks
                        // unchanged.
                        Button(
                            modifier = Modifier.defaultMinSize(minWidth = 88.dp),
                            onClick = {
                                fetchAndStoreCertificates(
                                    certList = certList,
                                    viewModel = viewModel,
                                    sslCertificateConfig = sslCertificateConfig,
                                    snackBarHostState = snackBarHostState,
                                    coroutineScope = coroutineScope,
                                    context = context
                                )
                            },
                            enabled = !isLoading && sslCertificateConfig.value != null,
                            colors = ButtonColors(
                                containerColor = colorResource(R.color.button_color),
                                contentColor = colorResource(R.color.button_content_color),
                                disabledContainerColor = colorResource(R.color.button_color),
                                disabledContentColor = colorResource(R.color.button_content_color)
                            ),
                            content = {
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = stringResource(id = R.string.retry),
                                    color = colorResource(id = R.color.button_content_color),
                                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                                    lineHeight = 20.sp,
                                    textAlign = TextAlign.Center,
                                    fontSize = 14.sp
                                )
                            }
                        )
                    }
                }
                // Certificate data fetched successfully
                else -> {
                    // The !! relies on the config having been set in the same step that produced
                    // this non-empty list; addedOn is parsed with the Item formatter's pattern and
                    // only the readable text part of the returned pair is kept.
                    val updatedOn = getReadableTimeDifference(
                        sslCertificateConfig.value!!.addedOn,
                        SSLRepository.Item.formatter.toPattern()
                    ).second
                    SSLCertificateDetailsContent(
                        modifier = Modifier.weight(1f),
                        list = list,
                        host = host,
                        port = port,
                        updatedOn = updatedOn
                    )
                }
            }
        }
    }
}

/**
 * Forces a refetch for the stored config's hostname, port and protocol, so the caller must ensure
 * sslCertificateConfig is non-null or the !! below throws.
 */
private fun fetchAndStoreCertificates(
    certList: MutableState<List<CertificateModel.SSLCertificate>?>,
    viewModel: SSLMonitorViewModel,
    sslCertificateConfig: MutableState<SSLRepository.Item?>,
    snackBarHostState: SnackbarHostState,
    coroutineScope: CoroutineScope,
    context: Context
) {
    // Clearing the list first switches the screen to the progress indicator; onSuccess below does
    // not refill it, so the list is refilled only when the keyed LaunchedEffect runs again.
    certList.value = null
    // Any snackbar still on screen is dismissed before a new one is launched, since
    // SnackbarHostState queues messages and a new one would otherwise wait behind the old.
    viewModel.fetchAndStoreCertificates(
        hostName = sslCertificateConfig.value!!.hostname,
        port = sslCertificateConfig.value!!.portNumber,
        protocol = sslCertificateConfig.value!!.protocol,
        isForceRefresh = true,
        onSuccess = {
            snackBarHostState.currentSnackbarData?.dismiss()
            coroutineScope.launch { showFetchSnackbar(snackBarHostState, context) }
            AppticsEvents.addEvent("Refetch-SSLMonitor", HashMap<String, Any>().apply { put("details", "true") })
        },
        onError = {
            viewModel.data.value = APIResultWrapper.NoData()
            snackBarHostState.currentSnackbarData?.dismiss()
            coroutineScope.launch { showErrorSnackbar(snackBarHostState, it) }
        }
    )
}

/**
 * Shows one certificate of the chain at a time; selectedCertIndex starts at 0 and indexes directly
 * into list, so the bottom sheet and the header both work through that index.
 */
@Composable
private fun SSLCertificateDetailsContent(
    modifier: Modifier = Modifier,
    list: List<CertificateModel.SSLCertificate>,
    host: String,
    port: String,
    updatedOn: String
) {
    // Context is captured here for addEventToCalendar, which is called from a click lambda outside
    // composition.
    val context = LocalContext.current
    var selectedCertIndex by remember { mutableIntStateOf(0) }
    // Recomputed whenever selectedCertIndex changes, so picking an item in the bottom sheet swaps
    // every field below.
    val selectedCert by remember { derivedStateOf { list[selectedCertIndex] } } //Show certificates selected by user
    val scrollState = rememberScrollState()
    var isHierarchyBottomSheetVisible by remember { mutableStateOf(false) } //Bottom sheet to switch between certificate hierarchy

    // The sheet lists common names in the same order as the list, so the index it reports on
    // selection maps straight back to a certificate.
    CertificateHierarchyBottomSheet(
        showBottomSheet = isHierarchyBottomSheetVisible,
        onDismissRequest = { isHierarchyBottomSheetVisible = false },
        tree = list.map { it.subject.commonName },
        selectedIndex = selectedCertIndex,
        onItemSelected = {
            selectedCertIndex = it
            AppticsEvents.addEvent("CertificateHierarchySwitched-SSLMonitor")
        }
    )

    // The whole content scrolls as one column; the caller's weight(1f) modifier lets it fill the
    // space left under the toolbar.
    Column(modifier = modifier.verticalScroll(scrollState)) {
        // The header shows the selected common name and opens the hierarchy sheet when tapped.
        CertificateHierarchy(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp),
            selectedLabel = selectedCert.subject.commonName,
            onClick = { isHierarchyBottomSheetVisible = true }
        )
        // Host and port are shown exactly as received from the route arguments.
        IconTextPair(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            iconId = R.drawable.ic_host,
            text = "$host:$port"
        )
        // updatedOn already holds the readable difference computed by the caller from the config's
        // addedOn.
        IconTextPair(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 7.dp),
            iconId = R.drawable.ic_last_updated,
            text = "updated $updatedOn"
        )
        // The first value of the pair decides whether the expiry banner shows; the second is
        // readable text used both in the banner and by ValidityPeriod.
        val isValidCertificate = getReadableTimeDifference(selectedCert.notAfter)
        // A false flag shows a red "Expired" banner; otherwise a plain divider keeps the same top
        // spacing.
        if (!isValidCertificate.first)
            Text(
                modifier = Modifier
                    .padding(top = 14.dp, bottom = 8.dp)
                    .background(colorResource(R.color.ssl_cert_limit_red_light))
                    .fillMaxWidth()
                    .padding(8.dp),
                text = "Expired ${isValidCertificate.second}",
                color = colorResource(R.color.ssl_cert_limit_red),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        else
            ListItemDivider(
                modifier = Modifier.padding(top = 14.dp),
                thickness = 2.dp,
                color = colorResource(R.color.background_content_light)
            )
        // Index 0 is passed as the root flag, so the certificate at the start of the list gets the
        // root treatment in ValidityPeriod.
        ValidityPeriod(
            notBefore = selectedCert.notBefore,
            notAfter = selectedCert.notAfter,
            isRoot = selectedCertIndex == 0,
            expiryCase = isValidCertificate.first,
            expiryDate = isValidCertificate.second,
            addToCalendarClicked = {
                addEventToCalendar(it, context, host, port)
                AppticsEvents.addEvent("Add2Calendar-SSLMonitor", HashMap<String, Any>().apply { put("details", "true") })
            }
        )
        // Separates the validity block from the detail sections that follow.
        ListItemDivider(thickness = 2.dp, color = colorResource(R.color.background_content_light))

        //Details of the user selected certificate, grouped by section title
        val data = mapOf(
            stringResource(R.string.issued_to) to mapOf(
                stringResource(R.string.common_name) to selectedCert.subject.commonName,
                stringResource(R.string.organization) to selectedCert.subject.organization,
                stringResource(R.string.organization_unit) to selectedCert.subject.organizationalUnit,
                stringResource(R.string.locality) to selectedCert.subject.locality,
                stringResource(R.string.state) to selectedCert.subject.state,
                stringResource(R.string.country) to selectedCert.subject.country
            ),
            stringResource(R.string.issued_by) to mapOf(
                stringResource(R.string.common_name) to selectedCert.issuer.commonName,
                stringResource(R.string.organization) to selectedCert.issuer.organization,
                stringResource(R.string.organization_unit) to selectedCert.issuer.organizationalUnit,
                stringResource(R.string.locality) to selectedCert.issuer.locality,
                stringResource(R.string.state) to selectedCert.issuer.state,
                stringResource(R.string.country) to selectedCert.issuer.country
            ),
            stringResource(R.string.sha_256_fingerprints) to mapOf(
                stringResource(R.string.certificate) to selectedCert.signatureSha256,
                stringResource(R.string.public_key) to selectedCert.publicKeySha256
            ),
            stringResource(R.string.others) to mapOf(
                stringResource(R.string.serial_number) to selectedCert.serialNumber,
                stringResource(R.string.certificate_signature_algorithm) to selectedCert.signatureAlgorithm,
                stringResource(R.string.public_key_algorithm) to selectedCert.publicKeyAlgorithm,
                stringResource(R.string.subject_alternative_names) to selectedCert.subjectAlternativeNames
                    .takeIf { altName -> altName.isNotEmpty() }
                    ?.joinToString("\n", transform = { it.toString() })
            )
        )
        // Each section title with its label-to-value map goes to one card.
        for ((title, details) in data) {
            // A divider follows a card only when the CertDetailsItemCard call yields a non-null
            // result.
            CertDetailsItemCard(title = title, list = details)?.let {
                ListItemDivider(thickness = 2.dp, color = colorResource(R.color.background_content_light))
            }
        }
    }
}

/**
 * Runs in the screen's coroutine scope because showSnackbar suspends until the snackbar is
 * dismissed or times out.
 */
private suspend fun showFetchSnackbar(snackBarHostState: SnackbarHostState, context: Context) {
    snackBarHostState.showSnackbar(context.getString(R.string.certificate_re_fetched_successfully))
}

/**
 * The snackbar text is the error's message from the wrapper, shown as is.
 */
private suspend fun showErrorSnackbar(snackBarHostState: SnackbarHostState, error: APIResultWrapper.Error) {
    snackBarHostState.showSnackbar(error.message)
}
