/*
 * Loads the additional forms for one document row through a use case. It combines the caller's
 * row, docInfo, document out id and template id with the view model's filter type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase

/**
 * The docInfo parameter shadows the view model's own docInfo, so the one the caller supplies is
 * the one that gets sent.
 */
internal suspend fun DocDetailListViewModel.loadAdditionalRowForms(
    docDetails: DocDetails,
    docInfo: DocInfo,
    docOutId: String,
    templateId: String
): Either<Failure, LoadDocFormsByDocDetailUseCase.Result> {
    return loadDocFormsByDocDetailUseCase.run(
        LoadDocFormsByDocDetailUseCase.Params(
            dataFilter = filterType,
            docDetails = docDetails,
            docInfo = docInfo,
            templateId = templateId,
            docOutId = docOutId
        )
    )
}
