/*
 * Resolves a tare cell from a scanned tare barcode by handing the lookup to one of four injected
 * use cases. It picks the document template's insert or select cell settings by operation type. It
 * packs the caller's values and those settings into one GetTareUseCasesParams, then branches on
 * the settings' useCellMode. Combined modes chain two lookups and choose the fallback from the
 * Either result, the document's offline or read-only state, and the accounting exchange type read
 * from SettingsManager.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Сценарий поиска данных тары.
 */
class GetTareForDocUseCase(
    private val settingsManager: SettingsManager,
    private val getTareForDocNoneUseCase: GetTareForDocNoneUseCase,
    private val getTareForDocOnServerUseCase: GetTareForDocOnServerUseCase,
    private val getTareForDocNotFindUseCase: GetTareForDocNotFindUseCase,
    private val getTareForDocFindOnTsdUseCase: GetTareForDocFindOnTsdUseCase,
) : UseCase<Cell, GetTareForDocUseCaseParams>() {

    /**
     * Выполняет поиск ячейки тары в соответствии с настройками документа.
     * @param params Параметры сценария.
     * @return Either с ошибкой или найденной ячейкой тары.
     */
    override suspend fun run(params: GetTareForDocUseCaseParams): Either<Failure, Cell> {
        // Only INSERT uses insertSettings; SELECT and any other operation type get selectSettings.
        val cellSetting =
            if (params.operationType == OperationType.INSERT)
                params.doc.template.insertSettings else params.doc.template.selectSettings
        // Every delegate receives this same params object, so each lookup sees identical input.
        val getParams = GetTareUseCasesParams(
            tareBarcode = params.tareBarcode,
            doc = params.doc,
            cell = params.cell,
            operationType = params.operationType,
            sendArtId = params.sendArtId,
            sendBarcode = params.sendBarcode,
            currentDocDetails = params.currentDocDetails,
            docTaskSettings = cellSetting
        )

        return when (cellSetting.useCellMode) {
            UseCell.NONE -> getTareForDocNoneUseCase.run(getParams)
            UseCell.NOT_FIND -> getTareForDocNotFindUseCase.run(getParams)
            UseCell.FIND_ON_TSD -> getTareForDocFindOnTsdUseCase.run(getParams)
            UseCell.FIND_ON_SERVER -> {
                // Offline or read-only documents never query the server; the device lookup is used
                // instead.
                if (params.doc.isOfflineMode || params.docInfo.isReadOnly)
                    getTareForDocFindOnTsdUseCase.run(getParams)
                else getTareForDocOnServerUseCase.run(getParams)
            }

            UseCell.ON_TSD_FIRST_ON_SERVER_SECOND -> {
                val r = getTareForDocFindOnTsdUseCase.run(getParams)
                // Only a not-found-by-barcode failure moves on to the server; any other failure is
                // returned unchanged.
                if (r is Either.Left) {
                    when (val f = r.a) {
                        is Failure.FeatureFailure.Document.Cells.NotFoundByBarcode ->
                            if (!(params.doc.isOfflineMode || params.docInfo.isReadOnly))
                                // The server fallback needs the online accounting exchange;
                                // without it, RequireOnlineExchangeProfile is returned instead of
                                // the device's not-found failure.
                                if (settingsManager.exchange().accounting.type
                                    != AccountingExchangeType.ONLINE
                                )
                                    Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
                                else
                                    getTareForDocOnServerUseCase.run(getParams)
                            else
                                f.toLeft()

                        else -> f.toLeft()
                    }
                } else {
                    r
                }
            }

            UseCell.ON_SERVER_FIRST_ON_TSD_SECOND -> {
                // Without the online exchange, the server step is skipped entirely.
                if (settingsManager.exchange().accounting.type
                    != AccountingExchangeType.ONLINE
                )
                    getTareForDocFindOnTsdUseCase.run(getParams)
                else
                    if (params.doc.isOfflineMode || params.docInfo.isReadOnly)
                        getTareForDocFindOnTsdUseCase.run(getParams)
                    else {
                        val r = getTareForDocOnServerUseCase.run(getParams)
                        // Any server failure, not only not-found, triggers the device lookup, and
                        // that result is returned even if it also fails.
                        if (r is Either.Left)
                            getTareForDocFindOnTsdUseCase.run(getParams)
                        else
                            r
                    }
            }
        }
    }
}
