package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * Приватная suspend функция для навигации к выбору артикула для привязки штрихкода.
 * Собирает идентификаторы исходящих документов, тип операции и признак маркировки
 * и передаёт их в навигатор.
 *
 * @param docInfo Информация о документе.
 * @param doc Текущий документ, к которому привязывается штрихкод.
 * @param scanInfo Информация о сканированном объекте.
 * @param barcodeArgs Аргументы сканирования штрихкода (содержит barcode).
 * @param navigator Экземпляр навигатора для выполнения перехода.
 */
private suspend fun navigateToChooseArtForBind(
    docInfo: DocInfo,
    doc: Doc,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    navigator: DocNavigator
) {
    // This depends on both docInfo and the current doc. The result is passed on as
    // excludeParentDocsIds.
    val excludeParentDocsIds = docInfo.getDocOutIdListIfParent(doc)
    val operationType = docInfo.operationType
    // Marking mode comes from the document template, not from docInfo.
    val isMarkingsDoc = doc.template.markingSettings.isMarkingsDoc
    // The barcode must be set. A null barcode throws NullPointerException here, before any
    // navigation starts.
    val barcode = barcodeArgs.barcode!!

    navigator.navigateToChooseArtForBind(
        barcode = barcode,
        operationType = operationType,
        docOutIdList = excludeParentDocsIds,
        isMarkingDoc = isMarkingsDoc,
        scanInfo = scanInfo,
        barcodeArgs = barcodeArgs
    )
}
