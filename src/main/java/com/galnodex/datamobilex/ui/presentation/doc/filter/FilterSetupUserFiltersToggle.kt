/*
 * Negates a shared Boolean state on every call, so two calls restore the starting value.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.MutableState

internal class FilterSetupUserFiltersToggle(private val state: MutableState<Boolean>) {
    operator fun invoke(check: Boolean) {
        state.value = !state.value
    }
}
