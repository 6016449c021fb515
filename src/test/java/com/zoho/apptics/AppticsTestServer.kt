package com.zoho.apptics

import stubs.apptics.AppticsServer

/** The one stand-in server of the test JVM (the SDK's state is per JVM); apptics.base_url points the SDK at it. */
object AppticsTestServer {
    val server = AppticsServer().also { System.setProperty("apptics.base_url", "http://127.0.0.1:${it.start(0)}") }
}
