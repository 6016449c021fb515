/*
 * Holds one autocomplete choice; displayValue falls back to key unless given.
 */
package com.calvodex.pingapp.ui.common.components

data class AutoCompleteTextFieldOptions (
    val info: String?,
    val key: String,
    val displayValue: String = key,
)
