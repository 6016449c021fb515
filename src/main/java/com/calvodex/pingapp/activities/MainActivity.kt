package com.calvodex.pingapp.activities

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.InteractionListener

/**
 * The host: a drawer beside the navigation host whose graph holds one destination per drawer item.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var drawer: DrawerLayout
    var interactionListener: InteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawer = findViewById(R.id.drawer_layout)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    drawer.isDrawerOpen(GravityCompat.START) -> drawer.closeDrawer(GravityCompat.START)
                    interactionListener?.onBackPressed() == false -> Unit
                    else -> {
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            }
        })
    }

    fun openDrawer() = drawer.openDrawer(GravityCompat.START)

    fun showToolbar(show: Boolean) {
        findViewById<View>(R.id.app_bar).visibility = if (show) View.VISIBLE else View.GONE
    }
}
