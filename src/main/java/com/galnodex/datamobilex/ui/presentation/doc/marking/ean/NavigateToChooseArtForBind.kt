/*
 * A suspend helper that opens the choose-art-for-bind screen. It derives the document-out ids and
 * the marking flag from doc and docInfo, and forwards the barcode details.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * Функция для навигации к выбору артикула для привязки.
 */
internal suspend fun navigateToChooseArtForBind(
    docInfo: DocInfo,
    doc: Doc,
    barcodeArgs: BarcodeArgs,
    navigator: DocNavigator,
    scanInfo: ScanInfo?,
) {
    // The barcode is sent both as the raw string and inside barcodeArgs. A null scanInfo is
    // replaced by a default ScanInfo(), so the destination always receives a non-null value.
    navigator.navigateToChooseArtForBind(
        docOutIdList = docInfo.getDocOutIdListIfParent(doc),
        operationType = docInfo.operationType,
        isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
        barcode = barcodeArgs.barcode,
        barcodeArgs = barcodeArgs,
        scanInfo = scanInfo ?: ScanInfo(),
    )
}
