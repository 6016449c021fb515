package com.zoho.apptics.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.engage.AppticsEngagement
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity

import kotlinx.coroutines.runBlocking

/**
 * Entry point of the Apptics Analytics SDK: tracking flags, flushing, consent and settings popups.
 */

object AppticsAnalytics {

    /**
     * Reference to the analytics module (either default or custom)
     */
    var analyticsModule: AnalyticsModule = AnalyticsModuleImpl

    /**
     * Set whether Apptics can track session intervals automatically or not.
     */
    var automaticSessionsTrackingStatus: Boolean = true

    /**
     * Set whether Apptics should track activity automatically if a device window has changed or not.
     */
    var automaticActivityTrackingStatus: Boolean = true

    /**
     * For tracking fragment activities, enable this constant.
     */
    var automaticFragmentTrackingStatus: Boolean = false

    /**
     * Enable this flag to track activities that run outside the host app's screens.
     */
    var automaticOutScreenTracking: Boolean = false

    /**
     * Get the SharedPreferences instance used by the analytics module.
     *
     * @return An instance of SharedPreferences used by the analytics module.
     */
    internal val analyticsPref: SharedPreferences
        get() = analyticsModule.engagementPreference

    /**
     * Synchronously flush the engagement data of the analytics module.
     */
    fun flush() {
        // Blocks the calling thread until the flush finishes, so calling this on the main thread
        // stalls the UI for the whole flush.
        runBlocking {
            analyticsModule.engagementFlush()
        }
    }

    /**
     * Get the context used by the analytics module.
     *
     * @return The context used by the analytics module.
     */
    val context: Context
        get() = analyticsModule.engagementContext

    /**
     * Get the EngagementManager responsible for handling analytics functionalities.
     *
     * @return The EngagementManager instance used by the analytics module.
     */
    internal val engagementManager: EngagementManager
        get() = analyticsModule.engagementManager()

    /**
     * Add engagement data to the analytics module.
     *
     * @param engagement The AppticsEngagement data to add.
     */
    internal fun addEngagementData(engagement: AppticsEngagement) {
        analyticsModule.addEngagementData(engagement)
    }

    /**
     * Open the settings activity.
     *
     * @param activity The activity from which the settings will be opened.
     */
    fun openSettings(activity: Activity) {
        val intent = Intent(activity, AppticsAnalyticsSettingsActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Reset the consent preferences.
     */
    fun resetConsentPref() {
        // Clearing this flag lets both the consent dialog and the review popup show again when
        // called with showOnlyOnce.
        analyticsPref.edit().putBoolean("dontShowConsentAgain", false).apply()
    }

    /**
     * Show the default user permission consent dialog if it has not been prompted before.
     *
     * @param activity The activity from which the dialog will be shown.
     * @param showOnlyOnce Flag indicating whether the dialog should be shown only once.
     * @param onComplete Callback function to be executed when the consent dialog is completed.
     */
    @JvmOverloads
    fun showDefaultDeviceTrackingConsent(
        activity: Activity,
        showOnlyOnce: Boolean = false,
        onComplete: (() -> Unit)? = null
    ) {
        // The skip applies only when showOnlyOnce is set; onComplete still runs so callers waiting
        // on it always continue.
        if (showOnlyOnce && analyticsPref.getBoolean(
                "dontShowConsentAgain",
                false
            )
        ) {
            onComplete?.invoke()
            return
        }
        val localizedContext = LocaleContextWrapper.wrap(activity)
        // Falls back to the AppCompat builder when the Material components library is absent at
        // runtime.
        val dialogBuilder = try {
            MaterialAlertDialogBuilder(activity, analyticsModule.popupTheme)
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(activity, analyticsModule.popupTheme)
        }
        dialogBuilder.setTitle(
            localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_title)
        )
        dialogBuilder.setMessage(
            localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_desc)
        )
        dialogBuilder.setPositiveButton(
            localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt1)
        ) { _, _ ->
            AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            onComplete?.invoke()
        }

        dialogBuilder.setNegativeButton(
            localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt2)
        ) { _, _ ->
            AppticsSettings.trackingStatus = AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            onComplete?.invoke()
        }

        dialogBuilder.setNeutralButton(
            localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_user_permission_opt3)
        ) { _, _ ->
            AppticsSettings.trackingStatus = AppticsTrackingState.NO_TRACKING
            onComplete?.invoke()
        }

        // Not cancelable, so the user must pick one of the three tracking choices before
        // onComplete is called.
        dialogBuilder.setCancelable(false).create().show()
        // The flag is written as soon as the dialog is shown, not when a button is pressed, so a
        // dialog left without an answer is not offered again.
        if (showOnlyOnce) {
            analyticsPref.edit().putBoolean("dontShowConsentAgain", true).apply()
        }
    }

    /**
     * Show the review tracking settings popup.
     *
     * @param activity The activity from which the popup will be shown.
     * @param callBackForCustomReviewAction Callback function to be executed when the custom review action is triggered.
     * @param logoIconRes Resource ID of the logo icon.
     * @param showOnlyOnce Flag indicating whether the popup should be shown only once.
     */
    @JvmStatic
    @JvmOverloads
    fun showReviewTrackingSettingsPopup(
        activity: Activity,
        callBackForCustomReviewAction: (() -> Unit)? = null,
        @DrawableRes logoIconRes: Int = -1,
        showOnlyOnce: Boolean = false
    ) {
        // Shares the same preference key as the consent dialog, so showing either one with
        // showOnlyOnce suppresses the other.
        if (showOnlyOnce && analyticsPref.getBoolean("dontShowConsentAgain", false)) {
            return
        }
        val localizedContext = LocaleContextWrapper.wrap(activity)
        // A popupTheme of 0 means no custom theme was set, so the bundled consent theme is used
        // instead.
        val popupTheme = if (analyticsModule.popupTheme == 0) R.style.AppticsConsentPopupTheme else analyticsModule.popupTheme
        val optionLayout = LayoutInflater.from(ContextThemeWrapper(activity, popupTheme))
            .inflate(R.layout.apptics_review_consent_layout, null)

        optionLayout.findViewById<TextView>(R.id.title).text = localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_label)
        optionLayout.findViewById<TextView>(R.id.desc).text = localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_description)
        optionLayout.findViewById<TextView>(R.id.customizeButton).text = localizedContext.resources.getString(com.zoho.apptics.core.R.string.apptics_privacy_onboarding_button_title_reviewprivacy)

        // -1 is the sentinel for no logo; the layout's own image is kept in that case.
        if (logoIconRes != -1) {
            optionLayout.findViewById<ImageView>(R.id.logo_image).setImageResource(logoIconRes)
        }

        // Same Material-to-AppCompat fallback as the consent dialog, for apps without the Material
        // library.
        val dialogBuilder = try {
            MaterialAlertDialogBuilder(activity, popupTheme)
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(activity, popupTheme)
        }
        dialogBuilder.setView(optionLayout)

        val alertDialog = dialogBuilder.setCancelable(false).create()

        optionLayout.findViewById<TextView>(R.id.customizeButton).setOnClickListener {
            // A given callback replaces the settings screen; only when it is null is openSettings
            // used.
            callBackForCustomReviewAction?.invoke() ?: openSettings(activity)
            alertDialog.dismiss()
        }

        alertDialog.show()
        // Marked as shown right after display, before the user taps anything.
        if (showOnlyOnce) {
            analyticsPref.edit().putBoolean("dontShowConsentAgain", true).apply()
        }
    }
}
