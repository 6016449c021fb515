/*
 * Identity mapping on Int: invoke returns its argument unchanged, so each key is its index.
 */
package com.calvodex.pingapp.ui.common.components.containers

internal object HorizontalScrollWithArrowsHorizontalScrollWithArrowsClosure2x2 : (Int) -> Int {
    override fun invoke(keyIndex: Int): Int {
        return keyIndex
    }
}
