/*
 * Launches MainActivity, accepts the tracking consent dialog it shows, and checks that
 * AppticsSettingsUtil then reports both usage tracking and crash reporting as on. After recreation
 * no new dialog may appear, which is detected because the latest dialog is still the same object.
 */
package com.calvodex.pingapp.activities

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import com.calvodex.pingapp.utils.AppticsSettingsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun theFirstStartAsksForTrackingConsentOnce() {
        ActivityScenario.launch(MainActivity::class.java).use {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling runs the work posted by the click before the settings are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(true, true), listOf(AppticsSettingsUtil.isUsageTrackingEnabled(), AppticsSettingsUtil.isCrashReportingEnabled()))
            it.recreate()
            assertSame(dialog, ShadowDialog.getLatestDialog())
        }
    }
}
