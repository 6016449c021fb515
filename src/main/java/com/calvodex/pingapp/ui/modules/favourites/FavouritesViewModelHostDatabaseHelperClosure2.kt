/*
 * Supplier that returns the HostDatabaseHelper from getInstance, called with the application
 * context reached through PingApplication's DINSTANCE.
 */
package com.calvodex.pingapp.ui.modules.favourites

import com.calvodex.pingapp.activities.PingApplication
import com.calvodex.pingapp.db.HostDatabaseHelper

internal object FavouritesViewModelHostDatabaseHelperClosure2 : () -> HostDatabaseHelper {
    override fun invoke(): HostDatabaseHelper {
        return HostDatabaseHelper.getInstance(PingApplication.DINSTANCE.applicationContext)
    }
}
