package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Интерфейс интерактора для получения товара из локальной базы данных по штрихкоду
 */
interface BarcodesArtsInBaseInteractor {

    /**
     * Получение товаров из БД по штрихкоду и добавление их в результат сканирования
     * @param barcodeArgs аргументы сканирования штрихкода
     * @param outIds список идентификаторов локальных исходных документов
     * @param operationType тип операции
     * @param isUseSelectLogAsInsertTask признак использования действия по журналу выбора как задачу добавления строки документа
     *
     * @return [DocDetails] список промежуточных структур товара
     */
    suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        outIds: List<String?>?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean
    ): List<DocDetails>
}
