package com.calvodex.pingapp.activities

import android.app.Application

class PingApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DINSTANCE = this
    }

    companion object {
        lateinit var DINSTANCE: PingApplication
    }
}
