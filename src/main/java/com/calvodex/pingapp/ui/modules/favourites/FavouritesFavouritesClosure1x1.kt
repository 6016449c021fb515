/*
 * Back-press listener: calls navigateUp and returns its negation, so true means no upward
 * navigation happened.
 */
package com.calvodex.pingapp.ui.modules.favourites

import androidx.navigation.NavController

import com.calvodex.pingapp.fragments.InteractionListener

class FavouritesFavouritesClosure1x1 internal constructor(private val navController: NavController) :
    InteractionListener {
    override fun onBackPressed(): Boolean {
        return navController.navigateUp().not()
    }

}
