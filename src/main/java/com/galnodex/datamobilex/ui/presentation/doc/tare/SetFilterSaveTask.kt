/*
 * Saves the chosen document filter for the document held by the tare-entry view model. It builds
 * the save use case's parameters and runs that use case, which it takes from the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase

class SetFilterSaveTask(
    private val viewModel: DocEnterTareViewModelImpl,
    private val filter: DMDocFilters
) {
    /**
     * Reads viewModel.doc when invoked rather than when constructed, and passes the use case's
     * Either back unchanged.
     */
    suspend operator fun invoke(): Either<Failure, Boolean> {
        val doc = viewModel.doc
        val params = SaveDocFilterUseCase.Params(doc, filter)

        return viewModel.saveDocFilterUseCase.run(params)
    }
}
