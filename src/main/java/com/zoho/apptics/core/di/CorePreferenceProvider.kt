/*
 * Each invocation fetches the shared preferences named "apptics-core" through the graph's
 * application context.
 */
package com.zoho.apptics.core.di

import android.content.SharedPreferences
import com.zoho.apptics.core.getSharedPref

internal object CorePreferenceProvider :
    () -> SharedPreferences by ({
        AppticsCoreGraph.appContext.getSharedPref("apptics-core")
    })
