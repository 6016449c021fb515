/*
 * Package-wide shortcut to PingApplication.DINSTANCE, used for strings and system services.
 */
package com.calvodex.pingapp.ui.modules.response_time

import com.calvodex.pingapp.activities.PingApplication

internal val appDelegate = PingApplication.DINSTANCE
