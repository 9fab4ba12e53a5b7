/*
 * Resolves the cell for a scanned barcode by delegating to one of four lookup use cases, chosen by
 * the template's cell mode. Insert or select settings are picked from the operation type and
 * packed with the request into one parameter object that every branch shares. Server lookups are
 * skipped for offline or read-only documents, and the mixed modes also check for an online
 * accounting exchange profile.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class GetCellForDocUseCase(
    private val settingsManager: SettingsManager,
    private val getCellForDocNoneUseCase: GetCellForDocNoneUseCase,
    private val getCellForDocOnServerUseCase: GetCellForDocOnServerUseCase,
    private val getCellForDocNotFindUseCase: GetCellForDocNotFindUseCase,
    private val getCellForDocFindOnTsdUseCase: GetCellForDocFindOnTsdUseCase,
) : UseCase<GetCellForDocUseCase.Result, GetCellForDocUseCaseParams>() {

    override suspend fun run(params: GetCellForDocUseCaseParams): Either<Failure, Result> {
        // Any operation type other than INSERT, not only SELECT, uses the select settings.
        val settings = if (params.typeTask == OperationType.INSERT)
            params.doc.template.insertSettings
        else
            params.doc.template.selectSettings

        // This object is built once, so a fallback call receives the same input as the first
        // attempt.
        val useCaseParams = GetCellUseCasesParams(
            barcode = params.barcode,
            doc = params.doc,
            typeTask = params.typeTask,
            sendArtId = params.sendArtId,
            sendBarcode = params.sendBarcode,
            currentDocDetails = params.currentDocDetails,
            docTaskSettings = settings
        )

        return when (settings.useCellMode) {
            UseCell.NONE -> getCellForDocNoneUseCase.run(useCaseParams)

            UseCell.NOT_FIND -> getCellForDocNotFindUseCase.run(useCaseParams)

            // Поиск ячейки на устройстве
            UseCell.FIND_ON_TSD -> getCellForDocFindOnTsdUseCase.run(useCaseParams)

            // Поиск ячейки на сервере
            UseCell.FIND_ON_SERVER ->
                if (params.doc.isOfflineMode || params.docInfo.isReadOnly)
                    // For an offline or read-only document the server is not asked, and the device
                    // lookup answers instead.
                    getCellForDocFindOnTsdUseCase.run(useCaseParams)
                else getCellForDocOnServerUseCase.run(useCaseParams)

            // Поиск ячейки на устройстве, если не найдена, то поиск на сервере
            UseCell.ON_TSD_FIRST_ON_SERVER_SECOND -> {
                val tsdResult = getCellForDocFindOnTsdUseCase.run(useCaseParams)
                // Only a NotFoundByBarcode failure leads on to the server. Any other device
                // failure is returned as is, and a success is returned without contacting the
                // server.
                if (tsdResult is Either.Left) {
                    when (val failure = tsdResult.a) {
                        is Failure.FeatureFailure.Document.Cells.NotFoundByBarcode -> {
                            // For example, an offline document whose barcode is not on the device
                            // gets back the original not-found failure, not the profile error.
                            if (!params.doc.isOfflineMode && !params.docInfo.isReadOnly) {
                                val onlineProfileExists = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                                if (onlineProfileExists) {
                                    getCellForDocOnServerUseCase.run(useCaseParams)
                                } else {
                                    // When the accounting exchange is not online, this failure
                                    // replaces the not-found failure.
                                    Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
                                }
                            } else {
                                failure.toLeft()
                            }
                        }
                        else -> failure.toLeft()
                    }
                } else tsdResult
            }

            // Поиск ячейки на сервере, при ошибке поиск на устройстве
            UseCell.ON_SERVER_FIRST_ON_TSD_SECOND -> {
                val onlineProfileExists = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                if (onlineProfileExists && !params.doc.isOfflineMode && !params.docInfo.isReadOnly) {
                    val serverResult = getCellForDocOnServerUseCase.run(useCaseParams)
                    // Any server failure, not only not-found, triggers the device lookup. The
                    // server's failure is dropped even if the device lookup also fails.
                    if (serverResult is Either.Left)
                        getCellForDocFindOnTsdUseCase.run(useCaseParams)
                    else serverResult
                } else
                    getCellForDocFindOnTsdUseCase.run(useCaseParams)
            }
        }
    }

    class Result(
        val cell: Cell,
        val isCellFromServer: Boolean
    )
}
