/*
 * Checks that a plain launch of MainActivity lands on the favourites destination of the nav host
 * and shows the empty favourites text.
 */
package com.calvodex.pingapp

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsFavouritesFirst() {
        val host = rule.activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // If there is no current destination yet, the id is null and this equality fails instead
        // of throwing.
        assertEquals(R.id.nav_favouritesFragment, host.navController.currentDestination?.id)
        rule.onNodeWithText("No favourites").assertExists()
    }
}
