/*
 * Forwards the given document to the view model's unload use case and returns that use case's
 * Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

/**
 * The Boolean on the right comes from UnloadDocUseCase and is not checked here.
 */
suspend fun DocumentsViewModelImpl.isAllDocsUnloaded(lastCompDoc: Doc): Either<Failure, Boolean> =
    unloadDocUseCase.run(
        UnloadDocUseCase.Params(doc = lastCompDoc)
    )
