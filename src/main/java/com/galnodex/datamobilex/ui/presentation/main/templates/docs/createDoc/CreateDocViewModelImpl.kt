/*
 * Drives document creation from a template. init loads the template's required-field flags, new
 * number and timestamp off the main thread and reports them as loading events. The create-button
 * handler checks the user's choices against those flags. If every required choice is present,
 * createNewDoc calls the creation use case on the IO context and reports progress, failure or the
 * created Doc. Otherwise handleNotFilledParams reduces the missing choices to one failure event.
 * Every result reaches the view only through sendEvent, called inside launchOnMain.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.common.extensions.toInt
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetNewDocRequiredParamsUseCase

/**
 * templateId is fixed for the instance and goes to both use cases, so one view model serves one
 * template.
 */
class CreateDocViewModelImpl(
    private val templateId: String,
    private val getNewDocRequiredParamsUseCase: GetNewDocRequiredParamsUseCase,
    private val createNewDocUseCase: CreateNewDocUseCase,
    private val logger: Logger,
) : CreateDocViewModel() {
    override fun init() {
        // Loading.InProcess is sent before switching to IO, so the view can show progress while
        // the parameters load.
        launchOnMain {
            sendEvent(CreateDocViewModel.Event.Loading.InProcess)

            val result = withIo {
                getNewDocRequiredParamsUseCase.run(GetNewDocRequiredParamsUseCase.Params(templateId))
            }
            if (result is Either.Left) {
                sendEvent(CreateDocViewModel.Event.Loading.Failed(failure = result.a))
            }
            // A Right forwards the loaded flags, number and timestamp unchanged as
            // Loading.Finished.
            if (result is Either.Right) {
                val params = result.b
                sendEvent(
                    CreateDocViewModel.Event.Loading.Finished(
                        isClientRequired = params.isClientRequired,
                        isWarehouseRequired = params.isWarehouseRequired,
                        isUseSecondaryWarehouse = params.isUseSecondaryWarehouse,
                        docNumber = params.newDocNumber,
                        creationTimestamp = params.creationTimestamp,
                    )
                )
            }
        }
    }

    /**
     * The view model keeps no copy of the flags from Loading.Finished, so these checks depend on
     * the caller passing them back.
     */
    override fun handleCreateButtonClick(
        isClientRequired: Boolean,
        isWarehouseRequired: Boolean,
        isUseSecondaryWarehouse: Boolean,
        client: ClientEntity?,
        warehousePrimary: WarehouseEntity?,
        warehouseSecondary: WarehouseEntity?,
        creationTimestamp: Long?,
        comment: String?,
    ) {
        // A check passes when the value is not required or is present, so isClientRequired false
        // with a null client passes.
        val isClientPassed = !(isClientRequired && client == null)
        val isWarehousePrimaryPassed = !(isWarehouseRequired && warehousePrimary == null)
        // The secondary warehouse is only checked when warehouses are required at all
        val isWarehouseSecondaryPassed =
            !(isUseSecondaryWarehouse && isWarehouseRequired && warehouseSecondary == null)

        if (isClientPassed && isWarehousePrimaryPassed && isWarehouseSecondaryPassed) {
            // Ids are read with ?., so optional choices left empty reach the use case as null.
            createNewDoc(
                creationTimestamp = creationTimestamp,
                clientId = client?.id,
                warehousePrimaryId = warehousePrimary?.id,
                warehouseSecondaryId = warehouseSecondary?.id,
                comment = comment
            )
        } else {
            handleNotFilledParams(
                isClientPassed = isClientPassed,
                isWarehousePrimaryPassed = isWarehousePrimaryPassed,
                isWarehouseSecondaryPassed = isWarehouseSecondaryPassed
            )
        }
    }

    private fun createNewDoc(
        creationTimestamp: Long?,
        clientId: String?,
        warehousePrimaryId: String?,
        warehouseSecondaryId: String?,
        comment: String?,
    ) {
        launchOnMain {
            // The user action is logged only once validation has passed, not on every click.
            logger.writeUserActionIfEnabled("Нажата кнопка \"Создать\"")
            sendEvent(CreateDocViewModel.Event.CreateDoc.InProcess)
            val result = withIo {
                createNewDocUseCase.run(
                    CreateNewDocUseCase.Params(
                        templateId = templateId,
                        creationTimestamp = creationTimestamp,
                        clientId = clientId,
                        warehousePrimaryId = warehousePrimaryId,
                        warehouseSecondaryId = warehouseSecondaryId,
                        comment = comment
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(CreateDocViewModel.Event.CreateDoc.Failed(failure = result.a))
            }
            if (result is Either.Right) {
                val doc: Doc = result.b
                // Finished is sent before DocCreated, so the view can end its progress state
                // before it handles the new document.
                sendEvent(CreateDocViewModel.Event.CreateDoc.Finished)
                sendEvent(CreateDocViewModel.Event.DocCreated(doc))
            }
        }
    }

    private fun handleNotFilledParams(
        isClientPassed: Boolean,
        isWarehousePrimaryPassed: Boolean,
        isWarehouseSecondaryPassed: Boolean,
    ) {
        // toInt turns each check into a number, and the sum is the count of passed checks.
        val counterOfParamsPassed =
            isClientPassed.toInt() + isWarehousePrimaryPassed.toInt() + isWarehouseSecondaryPassed.toInt()

        // If client and primary warehouse are both missing, only one check passes, so the result
        // is Multiple rather than Client.
        val failure = when {
            // At most one of the three passed means two or more are missing
            counterOfParamsPassed <= 1 -> Failure.CreateDoc.ParamsNotFilled.Multiple
            // These branches run only when exactly one check failed, and each names that single
            // missing field.
            !isClientPassed -> Failure.CreateDoc.ParamsNotFilled.Client
            !isWarehousePrimaryPassed -> Failure.CreateDoc.ParamsNotFilled.WarehousePrimary
            !isWarehouseSecondaryPassed -> Failure.CreateDoc.ParamsNotFilled.WarehouseSecondary
            else -> null
        }

        // If all three passed, failure is null and no event is sent.
        if (failure != null) launchOnMain {
            sendEvent(CreateDocViewModel.Event.ParamsNotFilledFailure(failure))
        }
    }
}
