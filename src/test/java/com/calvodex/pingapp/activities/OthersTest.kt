/*
 * Tests the drawer entries that are not network tools. Rate us and Feedback start outside
 * activities, while About and Analytics navigate to their own destinations with a visible app bar.
 * select opens the drawer without animation and clicks an entry by its title. openedUrl takes the
 * next started activity from the shadow application and requires it to be a VIEW intent. The
 * analytics test sets the three switches, checks the SDK state they drive, then recreates the
 * activity to see the saved values read back.
 */
package com.calvodex.pingapp.activities

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.pingapp.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.shape.MaterialShapeDrawable
import androidx.appcompat.widget.SwitchCompat
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.feedback.AppticsFeedback
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OthersTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * inList chooses whether the entry is first scrolled into view; performScrollTo needs a
     * scrollable ancestor.
     */
    private fun select(title: String, inList: Boolean = true) {
        rule.runOnUiThread { rule.activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false) }
        rule.onNodeWithText(title).apply { if (inList) performScrollTo() }.performClick()
        rule.waitForIdle()
    }

    private fun openedUrl(): String? {
        // nextStartedActivity removes the intent it returns, so each call sees the next started
        // activity in order.
        val intent = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString
    }

    @Test
    fun rateUsOpensTheStorePage() {
        select("Rate us")
        assertEquals(true, openedUrl()?.startsWith("https://play.google.com/store/apps/details"))
    }

    @Test
    fun aboutShowsNameAndVersionAndOpensThePrivacyPolicy() {
        select("About")
        assertEquals(R.id.nav_aboutFragment, rule.activity.navController.currentDestination?.id)
        val bar = rule.activity.findViewById<AppBarLayout>(R.id.app_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar background must be a MaterialShapeDrawable filled with color_primary; the cast
        // fails otherwise.
        assertEquals(rule.activity.getColor(R.color.color_primary), (bar.background as MaterialShapeDrawable).fillColor?.defaultColor)
        // The version text's parent holds the app name at index 0, the version at 1 and the
        // privacy link at 2.
        val about = rule.activity.findViewById<android.view.View>(R.id.about_version).parent as android.view.ViewGroup
        assertEquals("Ping Tools", (about.getChildAt(0) as android.widget.TextView).text)
        assertEquals("Version 1.0", (about.getChildAt(1) as android.widget.TextView).text)
        rule.runOnUiThread { about.getChildAt(2).performClick() }
        assertEquals("https://www.vendor.example/privacy.html", openedUrl())
    }

    @Test
    fun feedbackOpensTheFeedbackScreen() {
        select("Feedback")
        // The started component's class name is checked here because feedback opens the SDK's
        // activity instead of a URL.
        assertEquals("com.zoho.apptics.feedback.ui.IZAFeedbackActivity", shadowOf(rule.activity.application).nextStartedActivity.component?.className)
    }

    @Test
    fun analyticsSwitchesAreSavedAndReadBack() {
        select("Analytics")
        assertEquals(R.id.nav_analyticsFragment, rule.activity.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, rule.activity.findViewById<View>(R.id.app_bar).visibility)
        val usage = rule.activity.findViewById<SwitchCompat>(R.id.usage_switch)
        val crash = rule.activity.findViewById<SwitchCompat>(R.id.crash_switch)
        val shake = rule.activity.findViewById<SwitchCompat>(R.id.shake_on)
        // The asserts right after this block expect the switch changes to have reached the SDK
        // already.
        rule.runOnUiThread {
            usage.isChecked = true
            crash.isChecked = false
            shake.isChecked = true
        }
        // Usage on with crash reporting off maps to the usage-only tracking state without PII.
        assertEquals(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII, AppticsSettings.trackingStatus)
        assertEquals(true, AppticsFeedback.isShakeForFeedbackEnabled())
        // This second change is checked only after recreation, where the switches must reload as
        // usage on, crash on and shake off.
        rule.runOnUiThread { crash.isChecked = true; shake.isChecked = false }
        rule.activityRule.scenario.recreate()
        assertEquals(listOf(true, true, false), listOf(R.id.usage_switch, R.id.crash_switch, R.id.shake_on)
            .map { rule.activity.findViewById<SwitchCompat>(it).isChecked })
    }
}
