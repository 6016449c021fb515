package com.calvodex.pingapp.fragments

/**
 * Returning false means the screen handled the back press itself; true lets the host go back.
 */
interface InteractionListener {
    fun onBackPressed(): Boolean
}
