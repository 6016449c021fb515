/*
 * Comparison function for nullable strings; non-null values compare case-sensitively, so "Z" sorts
 * before "a".
 */
package com.calvodex.pingapp.ui.common.components

// Orders strings naturally, with nulls placed last.
internal object AutoCompleteTextFieldAutoCompleteClosureSuggestionsClosure2 : (String?, String?) -> Int {
    override fun invoke(value1: String?, value2: String?): Int = when {
        // Two nulls compare equal, keeping them tied.
        value1 == null && value2 == null -> 0
        value1 == null -> 1
        value2 == null -> -1
        else -> value1.compareTo(value2)
    }
}
