/*
 * Drives MainActivity's side drawer through the toolbar's navigation button and checks what each
 * drawer item does and how back presses are routed. settle and openDrawer are shared steps, and
 * settle follows each interaction so that the drawer position and navigation have caught up before
 * anything is asserted. The first test walks every item that has a mapped destination. The second
 * test installs a recording InteractionListener to see when the screen receives a back press.
 */
package com.calvodex.pingapp.activities

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.pingapp.NavConfiguration
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Looked up on each access, so it always follows the current activity instance.
     */
    private val drawer get() = rule.activity.findViewById<DrawerLayout>(R.id.drawer_layout)
    private val toolbar get() = rule.activity.findViewById<Toolbar>(R.id.toolbar)

    /** Robolectric draws no frames: the drawer's slide moves on when its scroll is computed. */
    private fun settle() = repeat(2) {
        rule.waitForIdle()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        rule.runOnUiThread { drawer.computeScroll() }
    }

    private fun openDrawer() {
        // The toolbar's navigation button is its only ImageButton; single() fails if there are
        // none or several.
        rule.runOnUiThread {
            (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        }
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun eachItemOpensItsScreenIfTheGraphHasIt() {
        val navController = rule.activity.navController
        val items = NavConfiguration.getNavConfiguration(rule.activity)
            .flatMap { if (it is MESNav.MESNavSection) it.itemsList else listOf(it as MESNav.MESNavItem) }
        for (item in items) {
            // Items without an entry in MainActivity.destinations are skipped.
            val destination = MainActivity.destinations[item.id] ?: continue
            val before = navController.currentDestination!!.id
            openDrawer()
            rule.onNode(hasText(item.title) and hasClickAction()).performScrollTo().performClick()
            settle()
            val node = navController.graph.findNode(destination)
            // A destination missing from the graph must leave the screen unchanged, and the drawer
            // is then closed by hand so that the next openDrawer starts from closed.
            if (node == null) {
                assertEquals(item.title, before, navController.currentDestination!!.id)
                rule.runOnUiThread { drawer.closeDrawer(GravityCompat.START, false) }
            } else {
                // A destination in the graph must become current, close the drawer and put its
                // label in the toolbar.
                assertEquals(item.title, destination, navController.currentDestination!!.id)
                assertFalse(item.title, drawer.isDrawerOpen(GravityCompat.START))
                assertEquals(node.label, toolbar.title)
            }
        }
    }

    @Test
    fun backClosesTheDrawerThenAsksTheScreen() {
        openDrawer()
        val presses = mutableListOf<Boolean>()
        rule.activity.interactionListener = object : InteractionListener {
            // Returning false records the call and reports the press as not handled.
            override fun onBackPressed() = false.also { presses += it }
        }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The first back press is taken by the open drawer and never reaches the listener.
        assertEquals(0, presses.size)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, presses.size)
        // Even though the listener declines, the second press leaves the activity running.
        assertFalse(rule.activity.isFinishing)
    }
}
