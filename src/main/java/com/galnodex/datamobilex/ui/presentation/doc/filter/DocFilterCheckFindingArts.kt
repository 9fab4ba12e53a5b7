/*
 * Runs the view model's find-article-list check on a list of document details for one scan,
 * together with the current document, document info, scan info and barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase

class DocFilterCheckFindingArts(
    val viewModel: DocFilterViewModelImpl,
    val list: List<DocDetails>,
    val scanInfo: ScanInfo,
    val barcodeArgs: BarcodeArgs
) {
    /**
     * Logs the use case name, then suspends until the check returns its Either of failure or
     * result.
     */
    suspend operator fun invoke(): Either<Failure, DocCheckFindArtListUseCase.Result> {
        Logger.logcatIfDebug("DocCheckFindArtListUseCase")
        // The document and document info are taken from viewModel at call time, and the detail
        // list is passed on as given.
        return viewModel.docCheckFindArtListUseCase.run(
            DocCheckFindArtListUseCase.Params(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                list = list,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        )
    }
}
