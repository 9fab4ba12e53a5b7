/*
 * Runs docCheckSnLogicWithoutScreenUseCase for one detail, packing the view model's doc and
 * docInfo with the caller's detail, scan info, barcode and isDivideCoef flag into its Params.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase

/**
 * isDivideCoef is only forwarded here, and what it changes is decided by the use case.
 */
internal suspend fun DocFilterViewModelImpl.checkSnLogicWithoutFragmentAction(
    docDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    isDivideCoef: Boolean
): Either<Failure, DocCheckSnLogicWithoutScreenUseCase.Result> {
    Logger.logcatIfDebug("DocCheckSnLogicWithoutScreenUseCase")
    // The Either from the use case is returned without inspection.
    return docCheckSnLogicWithoutScreenUseCase.run(
        DocCheckSnLogicWithoutScreenUseCase.Params(
            doc,
            docInfo,
            docDetail,
            scanInfo,
            barcodeArgs,
            isDivideCoef
        )
    )
}
