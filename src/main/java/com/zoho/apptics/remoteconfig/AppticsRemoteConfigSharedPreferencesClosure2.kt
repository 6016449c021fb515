/*
 * Supplies the remote config SharedPreferences by asking the module for them on each invocation.
 */
package com.zoho.apptics.remoteconfig

import android.content.SharedPreferences

internal object AppticsRemoteConfigSharedPreferencesClosure2 : () -> SharedPreferences {

    override fun invoke(): SharedPreferences = AppticsRemoteConfig.rcModule.getRCPref()
}
