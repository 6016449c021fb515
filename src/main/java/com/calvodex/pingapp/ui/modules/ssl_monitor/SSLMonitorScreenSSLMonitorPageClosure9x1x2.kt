/*
 * Fills a lazy grid with the stored certificates, one row per item. Each row gets three labelled
 * actions and a tap that opens that certificate's detail screen. The list and the highlighted
 * position are read from Compose state, so the grid is rebuilt when either changes. Re-fetch and
 * delete go through SSLMonitorViewModel with callbacks built from the screen's scope, snackbar
 * host and context. Add-to-calendar works directly from the item's root expiry date.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.modules.ssl_monitor.components.SSLMonitorListItem
import com.calvodex.pingapp.ui.modules.ssl_monitor.models.SSLRepository
import com.calvodex.pingapp.utils.AppticsRemoteConfigUtil
import com.calvodex.pingapp.utils.addEventToCalendar
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stores every dependency the rows need, so the grid content can be passed wherever a
 * LazyGridScope lambda is expected.
 */
internal class SSLMonitorScreenSSLMonitorPageClosure9x1x2(
    private val certificateItems: State<List<SSLRepository.Item>>,
    private val highlightIndex: MutableIntState,
    private val snackBarHostState: SnackbarHostState,
    private val sslMonitorViewModel: SSLMonitorViewModel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val navController: NavController,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(gridScope: LazyGridScope) {
        // Keys come from a selector built on the same list state, which lets animateItem track
        // rows as items are added or removed.
        gridScope.items(
            count = certificateItems.value.size,
            key = SSLMonitorScreenSSLMonitorPageClosure9x1x2x1(certificateItems)
        ) { index ->
            val item = certificateItems.value[index]
            // Arguments are, in order: modifier, item, action labels, action handler, highlight
            // flag and tap handler. Only the row whose index equals highlightIndex is highlighted,
            // so a value of -1 highlights none.
            SSLMonitorListItem(
                Modifier.animateItem(),
                // Action ids: 1 = re-fetch, 2 = add to calendar, 3 = delete
                item, mapOf(
                    1 to stringResource(R.string.re_fetch),
                    2 to stringResource(R.string.add_to_calendar),
                    3 to stringResource(R.string.delete)

                ), { actionButton ->
                    when (actionButton) {
                        1 -> {
                            // Any snackbar still showing from an earlier action is dismissed
                            // before the refresh begins.
                            snackBarHostState.currentSnackbarData?.dismiss()
                            // isForceRefresh skips the view model's duplicate check. Without it,
                            // an already stored host would only trigger onDuplicate and would not
                            // be fetched again.
                            sslMonitorViewModel.fetchAndStoreCertificates(
                                item.hostname,
                                item.portNumber,
                                item.protocol,
                                SSLMonitorScreenSSLMonitorPageClosure9x1x2x2x1x1(
                                    scope, snackBarHostState, context
                                ),
                                isForceRefresh = true
                            )
                        }

                        2 -> {
                            // The date string is parsed with the formatter kept on
                            // SSLRepository.Item, and the `!!` throws if the parse result is null.
                            val time = SSLRepository.Item.formatter
                                .parse(item.rootExpiryDate)!!
                            addEventToCalendar(
                                time,
                                context, item.hostname, item.portNumber
                            )
                            // Recorded with no properties, after the calendar call returns.
                            AppticsEvents.addEvent(
                                "Add2Calendar-SSLMonitor")
                        }

                        3 -> {
                            // The callback's value is the number of items left in the repository
                            // after removal.
                            sslMonitorViewModel.deleteCert(item) {
                                // This block runs in the screen's scope, not the view model's.
                                scope.launch(
                                    block = SSLMonitorScreenSSLMonitorPageClosure9x1x2x2x1x2x1(
                                        snackBarHostState, context
                                    )
                                )
                                val eventProps = HashMap<String, Any>()
                                // LimitReached is flagged only when a positive limit is configured
                                // and the remaining count equals it. For example, with a limit of
                                // 5 and 6 items, one delete leaves 5 and sets both properties,
                                // while a limit of 0 never sets them.
                                if (AppticsRemoteConfigUtil.ssl_cert_limit_count > 0 && it == AppticsRemoteConfigUtil.ssl_cert_limit_count) {
                                    eventProps["LimitReached"] = true
                                    eventProps["count"] = it
                                }
                                // Always sent, with an empty map when the limit check did not
                                // match.
                                AppticsEvents.addEvent("Delete-SSLMonitor", eventProps)
                            }

                        }
                    }
                }, index == highlightIndex.intValue, {
                    // Host, port and protocol identify the certificate, the same triple the view
                    // model uses to look items up.
                    navController.navigateToSslCertificateDetailsScreen(
                        item.hostname,
                        item.portNumber,
                        item.protocol
                    )
                })
        }
    }
}
