/*
 * Each invocation wraps the graph's core preferences in a new DBKey instance.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.DBKey

internal object DbKeyProvider :
    () -> DBKey by({
        DBKey(AppticsCoreGraph.corePreference)
    })
