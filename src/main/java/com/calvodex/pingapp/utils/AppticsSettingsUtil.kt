package com.calvodex.pingapp.utils

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.calvodex.pingapp.R
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.rateus.AppticsInAppRatings

object AppticsSettingsUtil {

    fun isShakeForFeedbackEnabled(): Boolean = AppticsFeedback.isShakeForFeedbackEnabled()

    fun setShakeForFeedbackEnabled(enableShakeForFeedback: Boolean) {
        if (enableShakeForFeedback) {
            AppticsFeedback.enableShakeForFeedback()
        } else {
            AppticsFeedback.disableShakeForFeedback()
        }
    }

    fun isUsageTrackingEnabled(): Boolean {
        return when (AppticsSettings.trackingStatus) {
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> true
            else -> false
        }
    }

    /**
     * Sets one flag while keeping the other's current state. Both are read from the tracking
     * status before it is replaced, and every resulting state is a WITHOUT_PII variant. For
     * example, enabling usage while crash reporting is on gives
     * USAGE_AND_CRASH_TRACKING_WITHOUT_PII.
     */
    fun setUsageTrackingEnabled(enableUsageTracking: Boolean) {
        AppticsSettings.trackingStatus =
            if (enableUsageTracking && isCrashReportingEnabled()) {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            } else if (enableUsageTracking && !isCrashReportingEnabled()) {
                AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
            } else if (!enableUsageTracking && isCrashReportingEnabled()) {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
            } else {
                AppticsTrackingState.NO_TRACKING
            }
    }

    fun isCrashReportingEnabled(): Boolean {
        return when (AppticsSettings.trackingStatus) {
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> true
            else -> false
        }
    }

    /**
     * Mirror of setUsageTrackingEnabled: the current usage flag is preserved, and the result is
     * always a WITHOUT_PII state.
     */
    fun setCrashReportingEnabled(enableCrashReporting: Boolean) {
        AppticsSettings.trackingStatus =
            if (isUsageTrackingEnabled() && enableCrashReporting) {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            } else if (!isUsageTrackingEnabled() && enableCrashReporting) {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
            } else if (isUsageTrackingEnabled() && !enableCrashReporting) {
                AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
            } else {
                AppticsTrackingState.NO_TRACKING
            }
    }

    /**
     * OK and No thanks call their callback first, then set the usage flag, then the crash flag.
     * The second setter reads the state the first one wrote, so both calls are needed to reach the
     * combined state. Cancelling changes no tracking setting.
     */
    fun showPrivacySettingsDialog(
        context: Context,
        okCallback: () -> Unit,
        noThanksCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        builder.setTitle(R.string.privacy_dialog_title)
        builder.setMessage(context.getString(R.string.privacy_dialog_consent))
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                okCallback(); setUsageTrackingEnabled(true); setCrashReportingEnabled(true)
            }
            .setNeutralButton(context.getString(R.string.no_thanks)) { _, _ ->
                noThanksCallback(); setUsageTrackingEnabled(false); setCrashReportingEnabled(false)
            }
            .setOnCancelListener { cancelCallback() }
        val dialog = builder.create()
        // An outside tap does not dismiss the dialog; the back key still can, and that path runs
        // cancelCallback.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun openFeedback(activity: AppCompatActivity) {
        AppticsFeedback.openFeedback(activity)
    }

    /**
     * Apptics.init runs first so the following module settings apply to an initialized SDK. Any
     * exception is swallowed, so a failure at any step skips every setting after it.
     */
    fun initAppticsModules(application: Application) {
        try {
            Apptics.init(application)
            val packageName = application.packageName
            // Package names ending in ".dev" never enable the Play Core rating alert; all other
            // builds do.
            if (!packageName.endsWith(".dev")) {
                AppticsInAppRatings.showAndroidPlayCoreAlertOnFulFillingCriteria = true
            }
            AppticsInAppRatings.daysBeforeShowingPopupAgain = 10
            AppticsFeedback.setShakeDetectionParams(
                shakeThreshold = 2.0f,
                shakeCount = 2
            )
            AppticsSettings.setThemeRes(R.style.AppticsFeedbackTheme)
            AppticsSettings.setPopupThemeRes(R.style.AppticsPopupTheme)
        } catch (_: Exception) { }
    }
}
