/*
 * Looks up articles for a scanned barcode through the view model's use case, and returns its
 * Either unchanged. The params are built from the current doc, docInfo, scan state, the doc's
 * settings for the operation type, and an optional previous row.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase

internal suspend fun getArtsOnBarcode(
    viewModel: DocEgaisEnterEanViewModelImpl,
    barcodeArgs: BarcodeArgs,
    prevDocDetails: DocDetails?
): Either<Failure, DocGetArtsOnBarcodeUseCase.Result> {
    // The params are positional, so the argument order must match the constructor; the two nulls
    // and the trailing false are fixed here.
    return viewModel.docGetArtsOnBarcodeUseCase.run(
        params = DocGetArtsOnBarcodeUseCase.Params(
            viewModel.doc,
            viewModel.docInfo,
            barcodeArgs,
            null,
            viewModel.scanInfo,
            null,
            viewModel.doc.getSettingsByType(viewModel.docInfo.operationType).artScanAction,
            viewModel.scanInfo.isPalletArt,
            viewModel.docInfo.getDocOutIdListIfParent(viewModel.doc),
            viewModel.docInfo.cell,
            if (prevDocDetails == null) {
                ""
            } else {
                // An empty id is sent when there is no previous row or when that row has no EGAIS
                // article.
                prevDocDetails.egaisArt?.id ?: ""
            },
            false
        )
    )
}
