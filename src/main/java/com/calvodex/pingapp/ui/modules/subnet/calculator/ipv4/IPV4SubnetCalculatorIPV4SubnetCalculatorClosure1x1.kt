package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.material3.SnackbarHostState
import com.zoho.apptics.analytics.AppticsEvents

// Reports a failed calculation and shows the matching message for the given error key
internal fun IPV4SubnetCalculatorIPV4SubnetCalculatorClosure1x1(
    snackBarHostState: SnackbarHostState
): suspend (String) -> Unit = { errorKey ->
    val message = when (errorKey) {
        "ip_error" -> {
            // Only the exact key "ip_error" gets the specific event and message. Any other key,
            // including an empty one, falls through to the generic failure.
            AppticsEvents.addEvent("CalculationFailedInvalidIP-SubnetCalculator")
            "Invalid IP Address"
        }
        else -> {
            // Unknown keys still log an event, so every failure is counted once before the
            // snackbar appears.
            AppticsEvents.addEvent("CalculationFailed-SubnetCalculator")
            "Something went wrong!"
        }
    }

    snackBarHostState.showSnackbar(message)
}
