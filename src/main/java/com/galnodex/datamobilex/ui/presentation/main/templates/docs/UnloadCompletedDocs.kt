/*
 * Fetches the completed documents that match the view model's template, parent document, warehouse
 * and client, and returns the use case's Either as is.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsByTemplateUseCase

/**
 * All five filters are read from view model state at call time.
 */
suspend fun DocumentsViewModelImpl.unloadCompletedDocsWork(): Either<Failure, List<Doc>> =
    getCompletedDocsByTemplateUseCase.run(
        GetCompletedDocsByTemplateUseCase.Params(
            templateId,
            templateName,
            parentDocOutId,
            warehouseId,
            clientId
        )
    )
