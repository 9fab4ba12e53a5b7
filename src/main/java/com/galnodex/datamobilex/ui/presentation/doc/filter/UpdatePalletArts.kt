/*
 * Runs DocUpdatePalletArtsUseCase for the view model's current doc and docInfo with the given
 * details and RFID flag. It returns the details list the use case yields, or its Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase

/**
 * Runs the use case that updates pallet arts of the doc.
 */
suspend fun updatePalletArts(
    impl: DocFilterViewModelImpl,
    docDetailsList: List<DocDetails>,
    isRfidScan: Boolean
): Either<Failure, List<DocDetails>> {
    Logger.logcatIfDebug("DocUpdatePalletArtsUseCase")
    // isRfidScan is passed through unchanged. This function never inspects it itself.
    return impl.docUpdatePalletArtsUseCase.run(
        DocUpdatePalletArtsUseCase.Params(
            impl.doc,
            impl.docInfo,
            docDetailsList,
            isRfidScan
        )
    )
}
