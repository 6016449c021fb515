/*
 * Shows a settings screen whose whole content is one AppticsWidget built for this activity.
 */
package com.zoho.apptics.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AppticsAnalyticsSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppticsWidget(this))
    }
}
