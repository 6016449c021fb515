/*
 * Wraps a context so its resources use AppticsModule.locale when one is set. If that locale is
 * null, the given context is wrapped unchanged.
 */
package com.zoho.apptics.core

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

class LocaleContextWrapper(context: Context) : ContextWrapper(context) {
    companion object {
        fun wrap(context: Context): ContextWrapper {
            var tempContext: Context = context
            if (AppticsModule.locale != null) {
                val configuration: Configuration = tempContext.resources.configuration
                // From API 24 the locale goes into a new configuration context. Older versions
                // instead mutate the existing resources in place through updateConfiguration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val newLangList = LocaleList(AppticsModule.locale)
                    // This also replaces the process-wide default locale list, not only this
                    // context's.
                    LocaleList.setDefault(newLangList)
                    configuration.setLocales(newLangList)
                    tempContext = tempContext.createConfigurationContext(configuration)
                } else {
                    configuration.locale = AppticsModule.locale
                    tempContext.resources.updateConfiguration(configuration, tempContext.resources.displayMetrics)
                }
            }
            return LocaleContextWrapper(tempContext)
        }
    }
}
