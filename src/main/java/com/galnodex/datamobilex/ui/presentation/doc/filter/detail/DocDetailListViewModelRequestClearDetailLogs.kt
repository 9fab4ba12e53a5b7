/*
 * Looks up how much of an article has already been picked locally for the current document, ahead
 * of clearing a detail line's logs. A missing article and a null use-case result both become
 * ArtNotFoundFailure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase

/**
 * Получение локально отобранного количества товара при запросе на очистку логов задания.
 *
 * @param docDetails DocDetails
 * @param isKit Boolean
 * @return Either<Failure, Float>
 */
internal suspend fun DocDetailListViewModel.clearDetailLogsWork(
    docDetails: DocDetails,
    isKit: Boolean,
): Either<Failure, Float> {
    // If docDetails.art is null, the function returns Left at once and the use case is not called.
    // isKitEnabled is true only when the document settings for this operation type set useKitMode
    // to ENABLED.
    return getLocalSelectedArtQuantityUseCase.run(
        GetLocalSelectedArtQuantityUseCase.Params(
            operationType = docInfo.operationType,
            docId = doc.outID,
            artId = docDetails.art?.id ?: return Failure.FeatureFailure.ArtNotFoundFailure.toLeft(),
            isKit = isKit,
            collectedKit = docInfo.collectedKit,
            isKitEnabled = doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        )
    ) ?: Failure.FeatureFailure.ArtNotFoundFailure.toLeft()
}
