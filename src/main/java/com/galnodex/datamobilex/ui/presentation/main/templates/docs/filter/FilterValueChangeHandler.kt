/*
 * Adapts the filter text input callback to the screen state's changeFilterValue, passing the new
 * text unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

/**
 * Handler for filter value change.
 */
internal class FilterValueChangeHandler(
    private val screenState: DocumentsFilterScreenState,
) : (String) -> Unit {

    override fun invoke(newFilterValue: String) {
        screenState.changeFilterValue(newFilterValue)
    }
}
