/*
 * Inflates the About layout and fills it in. It turns the host toolbar on, writes the installed
 * package's version name through the about_version format string, opens the privacy link on a
 * click, and composes the powered-by footer into the layout's ComposeView.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.MeOPMPoweredBy
import com.calvodex.pingapp.utils.UrlUtil

/**
 * The About item's screen: the app's name and version, the privacy policy link, the libraries it uses.
 */
class AboutFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        // The app bar is shared by all screens and any of them can hide it through showToolbar, so
        // this screen shows it again each time its view is made.
        showToolbar(true)
        val context = requireContext()
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, versionName)
        view.findViewById<View>(R.id.about_privacy).setOnClickListener { UrlUtil.privacyLinkClicked(context) }
        view.findViewById<ComposeView>(R.id.about_powered_by).setContent { MeOPMPoweredBy() }
        return view
    }
}
