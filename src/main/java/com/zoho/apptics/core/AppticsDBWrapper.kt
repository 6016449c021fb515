/*
 * Gives callers the app's database through a suspend call; the result may be null.
 */
package com.zoho.apptics.core

interface AppticsDBWrapper {

    suspend fun getInstance() : AppticsDB?

}
