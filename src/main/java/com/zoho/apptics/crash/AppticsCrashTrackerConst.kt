/*
 * Holds two string constants: a crash settings file name and a popup key.
 */
package com.zoho.apptics.crash

object AppticsCrashTrackerConst {
    const val FILE_NAME = "apptics_crash_settings"
    const val DONT_SHOW_CRASH_POPUP_AGAIN = "dontShowPopupAgain"
}
