package com.calvodex.pingapp.fragments

/**
 * Returning true means the back press was consumed.
 */
interface InteractionListener {
    fun onBackPressed(): Boolean
}
