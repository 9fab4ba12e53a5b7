/*
 * Forwards an attribute filter edit, keyed by the attribute guid, to the shared screen state.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

/**
 * Handler for attribute filter value change.
 */
internal class AttributeFilterValueChangeHandler(
    private val screenState: DocumentsFilterScreenState,
) : ((String, String?) -> Unit) {
    /**
     * A null value is passed through unchanged.
     */
    override fun invoke(guid: String, value: String?) {
        screenState.changeAttributeFilterValue(guid, value)
    }
}
