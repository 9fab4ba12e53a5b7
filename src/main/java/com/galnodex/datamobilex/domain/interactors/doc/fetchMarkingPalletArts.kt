/*
 * Resolves the articles for a scanned marking pallet code. It builds a GetKizArtsInteractor from
 * the barcode arguments, document, task settings and operation type, then returns the DocDetails
 * list produced by its exec.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.GetKizArtsInteractor

suspend fun fetchMarkingPalletArts(
    currentBarcodeArgs: BarcodeArgs,
    doc: Doc,
    docInfo: DocInfo,
    taskSettings: DocTaskSettings,
    operationType: OperationType,
    useCase: DocUpdatePalletArtsUseCase,
): List<DocDetails> {
    // docInfo supplies the document id list for this document, and a missing cell becomes a
    // default Cell. The locator, license, status, resources, catalog and save collaborators all
    // come from the given DocUpdatePalletArtsUseCase, so its properties must be usable before this
    // call.
    return GetKizArtsInteractor(
        barcodeArgs = currentBarcodeArgs,
        doc = doc,
        docOutIdList = docInfo.getDocOutIdListIfParent(doc),
        taskSettings = taskSettings,
        currentCell = docInfo.cell ?: Cell(),
        currentTypeTask = operationType,
        markingLocator = useCase.markingLocator,
        licenseProvider = useCase.licenseProvider,
        changeLocalDocStatusUseCase = useCase.changeLocalDocStatusUseCase,
        resourcesProvider = useCase.resourcesProvider,
        getArtsOnBarcodeFromOnlineCatalogUseCase = useCase.getArtsOnBarcodeFromOnlineCatalogUseCase,
        saveArtAfterScanFromRemoteUseCase = useCase.saveArtAfterScanFromRemoteUseCase,
    ).exec()
}
