/*
 * Passes a document to the offline use case and returns its Either; the Boolean on success comes
 * straight from the use case and is not checked here.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase

/**
 * Метод перевода документа в автономный режим работы
 */
internal suspend fun DocumentsViewModelImpl.runMakeDocOffline(
    doc: Doc
): Either<Failure, Boolean> {
    val params = MakeDocOfflineUseCase.Params(doc = doc)
    return makeDocOfflineUseCase.run(params)
}
