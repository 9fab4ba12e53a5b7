/*
 * Runs SetDocLocalUseCase with the given document and hands back its Either result, a Failure or
 * UseCase.None, without handling either branch here.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase

suspend fun DocumentsViewModelImpl.setDocLocalWork(doc: Doc): Either<Failure, UseCase.None> {

    return setDocLocalUseCase.run(
        SetDocLocalUseCase.Params(doc)
    )

}
