/*
 * Runs the task check for a scanned detail through docDetailCheckTaskUseCase. The view model's
 * current doc and docInfo go ahead of the three buff arguments. The call suspends, and the Either
 * is handed back unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

internal suspend fun DocMarkingEnterKizViewModelImpl.checkTask(
    buffDocDetail: DocDetails,
    buffScanInfo: ScanInfo,
    buffBarcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckTaskUseCase.Result> {
    val params = DocDetailCheckTaskUseCase.Params(
        doc,
        docInfo,
        buffDocDetail,
        buffScanInfo,
        buffBarcodeArgs
    )
    // A Failure is neither logged nor converted here; callers must branch on it.
    return docDetailCheckTaskUseCase.run(params)
}
