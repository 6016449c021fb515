/*
 * Identity mapping on Int: invoke returns the given value unchanged.
 */
package com.calvodex.pingapp.ui.common.components.containers

internal object HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x3 : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return it
    }
}
