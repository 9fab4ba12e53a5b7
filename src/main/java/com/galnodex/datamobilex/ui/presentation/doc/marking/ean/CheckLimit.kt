/*
 * Extends DocMarkingEnterEanViewModelImpl with a suspend limit check for a single document row. It
 * reads doc and docInfo from the view model, so callers supply only the row, scan and barcode
 * arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase

/**
 * Цель:
 * Проверить на отсутствие превышения лимита по строке документа
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkLimit(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckLimitUseCase.Result> {
    // The use case decides whether the limit is exceeded; its Either is passed back without
    // mapping.
    return docDetailCheckLimitUseCase.run(
        DocDetailCheckLimitUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
