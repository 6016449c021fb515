package com.calvodex.pingapp.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.NavConfiguration
import com.calvodex.pingapp.NavConfiguration.SidebarItems
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.InteractionListener
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav
import com.calvodex.pingapp.ui.common.components.sidenav.MESNavigationView
import com.calvodex.pingapp.ui.common.components.sidenav.FooterComponent
import com.calvodex.pingapp.ui.common.components.sidenav.NavigationComponents
import com.calvodex.pingapp.utils.AppticsSettingsUtil
import com.calvodex.pingapp.utils.UrlUtil
import com.google.android.material.appbar.MaterialToolbar

/**
 * The host: a drawer beside the navigation host whose graph holds one destination per drawer item.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var drawer: DrawerLayout
    lateinit var navController: NavController
    var interactionListener: InteractionListener? = null
    private val selected = mutableStateOf<MESNav.MESNavId>(NavConfiguration.default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawer = findViewById(R.id.drawer_layout)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.navigationIcon = DrawerArrowDrawable(toolbar.context)
        toolbar.setNavigationOnClickListener { openDrawer() }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            toolbar.title = destination.label
            destinations.entries.find { it.value == destination.id }?.let { selected.value = it.key }
        }

        val preferences = getSharedPreferences("${packageName}_preferences", MODE_PRIVATE)
        updateNewTags(preferences)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        findViewById<MESNavigationView>(R.id.nav_view).init(drawer) { _ ->
            Surface {
                Column {
                    Box(Modifier.weight(1f)) {
                        NavigationComponents.StandardNavigation(
                            appName = getString(R.string.app_name),
                            serverAddress = "",
                            appVersion = packageInfo.versionName.orEmpty(),
                            navConf = NavConfiguration.getNavConfiguration(this@MainActivity),
                            preferences = preferences,
                            openServerDetails = {},
                            selected = selected.value,
                            onItemSelected = ::onNavItemSelected
                        )
                    }
                    FooterComponent(
                        showLinkedInBannerIfAvailable = true,
                        onLinkedInBannerClicked = { UrlUtil.linkedInUrlClicked(this@MainActivity) }
                    )
                }
            }
        }

        if (!preferences.getBoolean(PREF_CONSENT_ASKED_KEY, false)) {
            val asked = { preferences.edit { putBoolean(PREF_CONSENT_ASKED_KEY, true) } }
            AppticsSettingsUtil.showPrivacySettingsDialog(this, asked, asked, asked)
        }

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

    /** Adds the items new since the last version seen here to the drawer's pending "new" tags. */
    private fun updateNewTags(preferences: SharedPreferences) {
        val version = packageManager.getPackageInfo(packageName, 0).versionCode
        val lastVersion = preferences.getInt(PREF_NAV_STATE_VERSION_KEY, version)
        val pending = preferences.getStringSet(NavigationComponents.PREF_NAV_STATE_NEW_TAG_KEY, emptySet()).orEmpty()
        preferences.edit {
            putStringSet(
                NavigationComponents.PREF_NAV_STATE_NEW_TAG_KEY,
                pending + NavConfiguration.getNewTagMapForVersion(lastVersion, version)
            )
            putInt(PREF_NAV_STATE_VERSION_KEY, version)
        }
    }

    /** Rate us opens the store page, Feedback the feedback screen; other items open their destination when the graph has it, else do nothing. */
    private fun onNavItemSelected(id: MESNav.MESNavId) {
        if (id == SidebarItems.NAV_RATE_US) {
            UrlUtil.rateUsClicked(this)
        } else if (id == SidebarItems.NAV_FEEDBACK) {
            AppticsSettingsUtil.openFeedback(this)
        } else {
            val destination = destinations[id] ?: return
            if (navController.graph.findNode(destination) == null) return
            navController.navigate(
                destination, null,
                NavOptions.Builder().setPopUpTo(navController.graph.startDestinationId, false).setLaunchSingleTop(true).build()
            )
        }
        drawer.closeDrawer(GravityCompat.START)
    }

    fun openDrawer() = drawer.openDrawer(GravityCompat.START)

    fun showToolbar(show: Boolean) {
        findViewById<View>(R.id.app_bar).visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val PREF_NAV_STATE_VERSION_KEY = "nav_state_version"
        const val PREF_CONSENT_ASKED_KEY = "tracking_consent_asked"

        /** The drawer items that open a screen, with their destinations in the navigation graph. */
        val destinations: Map<MESNav.MESNavId, Int> = mapOf(
            SidebarItems.NAV_FAVOURITES to R.id.nav_favouritesFragment,
            SidebarItems.NAV_PING to R.id.nav_pingFragment,
            SidebarItems.NAV_TRACEROUTE to R.id.nav_traceRouteFragment,
            SidebarItems.NAV_DNS_LOOKUP to R.id.nav_dnsLookupFragment,
            SidebarItems.NAV_SCAN_PORTS to R.id.nav_portScannerFragment,
            SidebarItems.NAV_RESPONSE_TIME to R.id.nav_responseTimeFragment,
            SidebarItems.NAV_SSL_MONITOR to R.id.nav_sslMonitorFragment,
            SidebarItems.NAV_SUBNET_CALCULATOR to R.id.nav_subnetCalculatorFragment,
            SidebarItems.NAV_ANALYTICS to R.id.nav_analyticsFragment,
            SidebarItems.NAV_ABOUT to R.id.nav_aboutFragment
        )
    }
}
