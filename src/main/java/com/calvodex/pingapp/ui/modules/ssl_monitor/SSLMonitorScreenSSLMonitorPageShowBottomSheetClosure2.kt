/*
 * Each call returns a new Compose MutableState holding false, so no state is shared between calls.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SSLMonitorScreenSSLMonitorPageShowBottomSheetClosure2 :
    (() -> MutableState<Boolean>) by { mutableStateOf(false) }
