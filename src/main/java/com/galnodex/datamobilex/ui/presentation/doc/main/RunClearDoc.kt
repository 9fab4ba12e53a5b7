/*
 * Clears the given document via ClearDocUseCase, returning a Boolean or a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase

/**
 * The doc comes from the caller, not from the view model's doc property.
 */
internal suspend fun DocViewModelImpl.clearDocIo(doc: Doc): Either<Failure, Boolean> {
    return clearDocUseCase.run(
        ClearDocUseCase.Params(doc = doc)
    )
}
