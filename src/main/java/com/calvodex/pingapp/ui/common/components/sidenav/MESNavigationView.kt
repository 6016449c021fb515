package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Navigation View to show on drawer with compose view
 */
class MESNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Whether the drawer is open or not */
    var isOpened = mutableStateOf(true)

    /** Updating the drawer is open or not */
    fun updateDrawerStatus(isDrawerOpened: Boolean) {
        // Writing to Compose state recomposes the content lambda with the new value.
        isOpened.value = isDrawerOpened
    }

    /**
     * Calling this fun to initialize the above nav view to the layout
     */
    fun init(
        drawer: DrawerLayout,
        content: @Composable (isExpanded: Boolean) -> Unit
    ) {
        // Only the settled open and closed events update the state, so the content does not
        // recompose on every slide frame.
        val listener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                updateDrawerStatus(true)
                // Moves focus into the drawer once it is fully open.
                drawerView.requestFocus()
            }

            override fun onDrawerClosed(drawerView: View) {
                updateDrawerStatus(false)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        }
        drawer.addDrawerListener(listener)
        val displayMetrics = context.resources.displayMetrics
        // Screen width in dp, for example 1080px at density 2.625 gives about 411dp.
        val screenWidth = displayMetrics.widthPixels / displayMetrics.density
        /*Drawer takes 0.75 of the screen width in dp*/
        val idealDrawerWidth = (screenWidth * 0.75f).toInt()
        /*Drawer width is capped at 385dp*/
        val finalDrawerWidth = minOf(385, idealDrawerWidth)
        val composeView = ComposeView(context)
        // Continuing that example, 411 × 0.75 gives 308dp, under the 385dp cap, which is about
        // 808px after conversion.
        composeView.layoutParams = LayoutParams(dp2px(context, finalDrawerWidth), ViewGroup.LayoutParams.MATCH_PARENT)
        composeView.setContent {
            // Reads isOpened inside the composition, so drawer open and close events reach the
            // content as isExpanded.
            content(isOpened.value)
        }
        // Each call adds another listener and ComposeView, so init is meant to be called once.
        addView(composeView)
    }

    companion object {
        /**
         * Truncates toward zero, so the pixel width can be up to one pixel short.
         */
        private fun dp2px(context: Context, width: Int): Int {
            return (width * context.resources.displayMetrics.density).toInt()
        }
    }
}
