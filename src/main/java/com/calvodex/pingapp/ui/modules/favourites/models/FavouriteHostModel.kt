/*
 * Data class for a host; equals and hashCode include its mutable fields.
 */
package com.calvodex.pingapp.ui.modules.favourites.models

data class FavouriteHostModel(
    val id: String,
    var ipOrHostName: String,
    var alias: String? = null,
    var isActive: Boolean,
    var responseTime: String? = null
)
