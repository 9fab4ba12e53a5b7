/*
 * Passes the newly chosen template sorting field straight to the screen state's
 * changeSortingField; the handler keeps no state beyond its screen state reference.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateSortingField

/**
 * Handler for doc template sorting field change.
 */
internal class SortingFieldChangeHandler(
    private val screenState: DocumentsFilterScreenState,
) : (TemplateSortingField) -> Unit {

    override fun invoke(newSortBy: TemplateSortingField) {
        screenState.changeSortingField(newSortBy)
    }
}
