/*
 * Stores the running Application in DINSTANCE and initialises the modules through
 * AppticsSettingsUtil once, when the process starts.
 */
package com.calvodex.pingapp.activities

import android.app.Application
import com.calvodex.pingapp.utils.AppticsSettingsUtil

class PingApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DINSTANCE = this
        AppticsSettingsUtil.initAppticsModules(this)
    }

    companion object {
        lateinit var DINSTANCE: PingApplication
    }
}
