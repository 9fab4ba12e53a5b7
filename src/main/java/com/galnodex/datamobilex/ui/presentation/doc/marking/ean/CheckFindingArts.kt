/*
 * Extends DocMarkingEnterEanViewModelImpl with a suspend check over document rows already matched
 * to a scan. The view model's doc and docInfo are combined with the row list before the call goes
 * to the find-list use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase

/**
 * Проверяет список найденных по скану строк документа list: List<DocDetails>
 * в пределах данного документа.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkFindingArts(
    list: List<DocDetails>,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckFindArtListUseCase.Result> {
    // The list is forwarded as given, empty or not, and the Either is returned without mapping.
    return docCheckFindArtListUseCase.run(
        DocCheckFindArtListUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            list = list,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
