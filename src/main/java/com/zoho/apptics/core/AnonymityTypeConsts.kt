/*
 * Integer codes for three anonymity levels, from none to truly anonymous.
 */
package com.zoho.apptics.core

object AnonymityTypeConsts {
    const val NONE = 0
    const val PSEUDONYMOUS = 1
    const val TRULY_ANONYMOUS = 2
}
