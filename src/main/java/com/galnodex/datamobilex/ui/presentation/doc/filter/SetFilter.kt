/*
 * Saves the chosen DMDocFilters value for impl's current doc through SaveDocFilterUseCase. It
 * returns that use case's Either, with a Boolean on success.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase

/**
 * Saves filter on doc.
 */
suspend fun setFilter(impl: DocFilterViewModelImpl, filter: DMDocFilters): Either<Failure, Boolean> {
    Logger.logcatIfDebug("SaveDocFilterUseCase")
    // impl.doc is read at call time, so the filter is saved against whichever doc the view model
    // holds at that moment.
    return impl.saveDocFilterUseCase.run(
        SaveDocFilterUseCase.Params(
            impl.doc,
            filter
        )
    )
}
