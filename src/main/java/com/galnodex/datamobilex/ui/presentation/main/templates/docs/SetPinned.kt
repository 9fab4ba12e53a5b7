/*
 * Sends the document's outID and the isPin flag to SetDocPinnedUseCase, so the document is
 * identified by outID alone, and returns the use case's Failure or integer result.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase

suspend fun DocumentsViewModelImpl.setPinnedWork(doc: Doc, isPin: Boolean): Either<Failure, Int> {

    return setDocPinnedUseCase.run(
        SetDocPinnedUseCase.Params(
            doc.outID,
            isPin,
        )
    )
}
