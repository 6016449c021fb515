/*
 * Returns the composable body of the standard navigation drawer: a full-size Surface holding a
 * Column with a header, the content list and a footer. The caller's selection, preferences and
 * selection callback pass straight through to the content.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal fun NavigationComponentsStandardNavigationClosure(
    appName: String,
    navConf : List<MESNav.MESNavBase>,
    selected: MESNav.MESNavId,
    preferences: SharedPreferences,
    onItemSelected: (MESNav.MESNavId) -> Unit,
    appVersion : String
): @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The header takes only the app name.
            NavigationComponents.StandardNavigationHeader(appName = appName)
            // weight(1f) gives the content all the height left after the header and footer are
            // measured, which keeps the footer at the bottom.
            NavigationComponents.StandardNavigationContent(
                navConf = navConf,
                modifier = Modifier.weight(1f),
                selectedId = selected,
                preferences = preferences,
                onItemSelected = onItemSelected
            )
            // The footer shows the version string supplied by the caller.
            NavigationComponents.StandardNavigationFooter(appVersion = appVersion)
        }
    }
}
