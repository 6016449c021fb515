/*
 * Constant strings: the preferences file name that getRCPref opens, plus RC_DATA.
 */
package com.zoho.apptics.remoteconfig

object RemoteConfigPrefConsts {
    const val FILE_NAME = "rc_settings"
    const val RC_DATA = "rc_data"
}
