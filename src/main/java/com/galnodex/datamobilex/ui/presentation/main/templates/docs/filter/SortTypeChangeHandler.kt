/*
 * Passes a newly chosen sort type straight to the screen state's changeSortType, with no checks or
 * mapping of its own.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues

/**
 * Handler for doc template sorting type change.
 */
internal class SortTypeChangeHandler(
    private val screenState: DocumentsFilterScreenState,
) : (SortingValues) -> Unit {

    override fun invoke(newSortType: SortingValues) {
        screenState.changeSortType(newSortType)
    }
}
