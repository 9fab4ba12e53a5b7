/*
 * Looks up articles for a scanned barcode within the current document. It fills the
 * get-arts-on-barcode parameters from the view model's doc and docInfo plus the scan, runs that
 * use case and returns its result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase

/**
 * Описание: Функция использования DocGetArtsOnBarcodeUseCase для поиска номенклатуры
 * по штрихкоду.
 */
internal suspend fun DocFilterViewModelImpl.findArtIo(
    art: Art?,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocGetArtsOnBarcodeUseCase.Result> = run {
    Logger.logcatIfDebug("DocGetArtsOnBarcodeUseCase")

    // The search action comes from the document settings for docInfo.operationType. The artId is
    // null when no art is given, egaisArtId is always passed as an empty string, and
    // isSearchInTask is true only when the template's barcode priority is TASK.
    val params = DocGetArtsOnBarcodeUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        barcodeArgs = barcodeArgs,
        currentDocDetails = null,
        scanInfo = scanInfo,
        artId = art?.id,
        typeSearch = doc.getSettingsByType(docInfo.operationType).artScanAction,
        isPalletArt = scanInfo.isPalletArt,
        docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc),
        cell = docInfo.cell,
        egaisArtId = "",
        isSearchInTask = doc.template.searchBarcodePriority == SearchBarcodePriority.TASK
    )
    return getArtsOnBarcodeUseCase.run(params)
}
