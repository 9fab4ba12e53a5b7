/*
 * Pins or unpins a doc through SetDocPinnedUseCase and returns the use case's Either holding an
 * Int.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase

/**
 * Запрос на фиксацию/открепление документа.
 */
internal suspend fun DocHeadViewModelImpl.setDocPinnedRequest(
    doc: Doc,
    isPin: Boolean
): Either<Failure, Int> {
    // Only the argument's outID reaches the use case, not the view model's own doc.
    val params = SetDocPinnedUseCase.Params(doc.outID, isPin)
    return setDocPinnedUseCase.run(params)
}
