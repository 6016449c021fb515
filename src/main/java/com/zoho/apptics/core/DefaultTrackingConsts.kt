/*
 * Names the two integer tracking states: 0 disabled, 1 enabled.
 */
package com.zoho.apptics.core

object DefaultTrackingConsts
{
    const val DISABLED = 0
    const val ENABLED = 1
}
