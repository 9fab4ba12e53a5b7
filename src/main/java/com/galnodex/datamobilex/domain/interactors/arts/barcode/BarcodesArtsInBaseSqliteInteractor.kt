package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.GetDocArtFromBaseInteractor

/**
 * Реализация интерактора для получения товара из локальной базы данных по штрихкоду
 */
class BarcodesArtsInBaseSqliteInteractor(
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider
) : BarcodesArtsInBaseInteractor {

    /**
     * Получение товаров из БД по штрихкоду и добавление их в результат сканирования
     * @param barcodeArgs аргументы сканирования штрихкода
     * @param outIds список идентификаторов локальных исходных документов
     * @param operationType тип операции
     * @param isUseSelectLogAsInsertTask признак использования действия по журналу выбора как задачу добавления строки документа
     *
     * @return [DocDetails] список промежуточных структур товара
     */
    override suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        outIds: List<String?>?,
        operationType: OperationType,
        isUseSelectLogAsInsertTask: Boolean
    ): List<DocDetails> = GetDocArtFromBaseInteractor(barcodeArgs = barcodeArgs,
            docOutIDList = outIds.orEmpty().filterNotNull(),
            operationType = operationType,
            isUseSelectLogAsInsertTask = isUseSelectLogAsInsertTask,
            artId = null,
            markingSettings = MarkingSettings(),
            docDetailsRepository = docDetailsRepository,
            licenseProvider = licenseProvider
            ).exec()

}
