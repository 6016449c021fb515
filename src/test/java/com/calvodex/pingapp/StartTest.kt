package com.calvodex.pingapp

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheFirstScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(host.navController.graph.startDestinationId, host.navController.currentDestination?.id)
        assertEquals("Roboto", activity.findViewById<TextView>(R.id.Roboto).text.toString())
    }
}
