/*
 * Builds settings view models, injecting a SettingActionFake singleton found by reflection, or
 * else the given SettingAction.
 */
package com.zoho.apptics.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingViewModelFactory(private val settingAction: SettingAction) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any exception, such as a missing class or a failed cast, selects the constructor
        // argument.
        val settingActionFromTryCatch = try {
            Class.forName("com.zoho.apptics.core.SettingActionFake")
                    .getDeclaredField("INSTANCE")[null] as SettingAction
        } catch (e: Exception) {
            // SettingActionFake is not available, so use the given action
            settingAction
        }
        // The model class needs a public constructor taking exactly one SettingAction, or
        // getConstructor throws.
        return modelClass.getConstructor(SettingAction::class.java)
                .newInstance(settingActionFromTryCatch)
    }
}
