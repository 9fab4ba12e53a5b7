/*
 * Runs the same SetDocLocalUseCase call as setDocLocalWork, passing the document and returning its
 * Failure or UseCase.None result unchanged; the function itself does no opening.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase

suspend fun DocumentsViewModelImpl.setLocalAndOpenDocWork(doc: Doc): Either<Failure, UseCase.None> {

    return setDocLocalUseCase.run(
        SetDocLocalUseCase.Params(doc)
    )

}
