/*
 * Shows switches for shake-for-feedback, usage tracking and crash reporting, all backed by
 * AppticsSettingsUtil. Toggling a switch writes its new state through the util at once. onResume
 * reads the stored values back into the switches so the screen matches the saved settings.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.pingapp.databinding.LayoutSettingsBinding
import com.calvodex.pingapp.utils.AppticsSettingsUtil

class AnalyticsFragment : BaseFragment() {
    private lateinit var binding: LayoutSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutSettingsBinding.inflate(inflater)
        showToolbar(true)

        // The listeners are attached here, before onResume runs. So when onResume sets isChecked
        // and the value changes, the listener fires and writes the value that was just read back
        // to the util.
        binding.shakeOn.setOnCheckedChangeListener { _, isChecked ->
            AppticsSettingsUtil.setShakeForFeedbackEnabled(isChecked)
        }

        binding.usageSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppticsSettingsUtil.setUsageTrackingEnabled(isChecked)
        }

        binding.crashSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppticsSettingsUtil.setCrashReportingEnabled(isChecked)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The usage, crash and shake states are each read and applied in that order.
        try {
            binding.usageSwitch.isChecked = AppticsSettingsUtil.isUsageTrackingEnabled()

            binding.crashSwitch.isChecked = AppticsSettingsUtil.isCrashReportingEnabled()

            binding.shakeOn.isChecked = AppticsSettingsUtil.isShakeForFeedbackEnabled()
        } catch (e: Exception) {
        }
    }
}
