package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Интерактор для получения промежуточной структуры товара при начале добавления товара из
 * справочника в документ, а также если штрихкод не был найден в локальной базе данных
 */
class BarcodeArtsNotFindInteractorImpl : BarcodeArtsNotFindInteractor {

    /**
     * Получает промежуточную структуру товара при начале добавления товара из
     * справочника в документ, а также если штрихкод не был найден в локальной базе данных
     * @param barcodeArgs - аргументы сканирования кода товара
     * @param operationType - тип операции
     * @param isMarkingDoc - признак маркировочного документа
     * @return [DocDetails] - промежуточная структура товара
     */
    override fun generateArt(
        barcodeArgs: BarcodeArgs?,
        operationType: OperationType,
        isMarkingDoc: Boolean,
    ): DocDetails {
        // A new DocDetails is returned even when barcodeArgs is null; then only operationType is
        // set.
        val docDetails = DocDetails()
        if (barcodeArgs != null) {
            // A marking code takes precedence: its GTIN and serial number replace the plain
            // barcode, and its full string goes to fullBarcode.
            if (barcodeArgs.kiz != null) {
                docDetails.kiz = barcodeArgs.kiz
                docDetails.barcode.barcode = barcodeArgs.kiz.gtin
                docDetails.sn = barcodeArgs.kiz.sn
                docDetails.barcode.fullBarcode = barcodeArgs.kiz.fullBarcode
            } else {
                docDetails.barcode.barcode = barcodeArgs.barcode
                docDetails.barcode.fullBarcode = barcodeArgs.fullBarcode
            }
            if (isMarkingDoc) {
                // art is nullable here; if it is null, the pallet mark type is not set.
                docDetails.art?.markType = MarkType.PALLET
            }
        }
        docDetails.operationType = operationType

        return docDetails
    }

}
