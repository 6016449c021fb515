/*
 * Suspend lambda that queries the database helper for hostname autocomplete options matching a
 * text snapshot taken when it was built.
 */
package com.calvodex.pingapp.views

import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.common.components.AutoCompleteTextFieldOptions
import kotlinx.coroutines.CoroutineScope

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableSuggestionListClosure1x1(
    private val dbHelper: HostDatabaseHelper?,
    private val currentTextFieldValue: String
) : suspend (CoroutineScope) -> List<AutoCompleteTextFieldOptions>? {
    /**
     * Returns null rather than an empty list when dbHelper is null; later typing needs a new
     * instance because the query text is fixed.
     */
    override suspend fun invoke(scope: CoroutineScope): List<AutoCompleteTextFieldOptions>? {
        return dbHelper?.getHostNameAutoCompleteSuggestions(
            currentTextFieldValue
        )
    }
}
