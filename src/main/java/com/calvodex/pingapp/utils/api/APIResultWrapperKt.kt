/*
 * Exposes the application instance to this package as appDelegate.
 */
@file:JvmName("APIResultWrapperKt")

package com.calvodex.pingapp.utils.api

import com.calvodex.pingapp.activities.PingApplication

internal val appDelegate: PingApplication = PingApplication.DINSTANCE
