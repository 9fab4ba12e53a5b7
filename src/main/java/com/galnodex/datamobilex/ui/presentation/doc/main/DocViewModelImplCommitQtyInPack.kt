package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Подтверждает количество товара в упаковке и инициирует продолжение обработки строки документа.
 *
 * Обновляет [docDetails.qtyInPack] и передаёт выполнение дальше в [checkTaskRow].
 *
 * Используется внутри [DocViewModelImpl].
 *
 * @param docDetails Детали строки документа, для которой подтверждается количество в упаковке.
 * @param qty Подтверждённое значение количества товара внутри упаковки.
 * @param barcodeArgs Аргументы штрихкода, использованные при сканировании.
 * @param scanInfo Информация о сканировании.
 */
suspend fun DocViewModelImpl.commitQtyInPack(
    docDetails: DocDetails,
    qty: Int,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    // qtyInPack is written onto the passed object itself before checkTaskRow runs. That way
    // checkTaskRow sees the confirmed quantity, and the caller's docDetails keeps it. qty is
    // stored as given, with no range check here.
    docDetails.qtyInPack = qty
    checkTaskRow(docDetails, barcodeArgs, scanInfo)
}
