/*
 * Saves the additional form step values entered for a document row, stamping each one with the
 * document id, row id and article id. It then returns success. If the current exchange profile is
 * online and the document settings for the operation ask for rows to be sent, it starts a detached
 * IO coroutine. When the license allows forms, that coroutine reads the row's steps from the steps
 * repository and sends them to the web service. The result is returned without waiting for the
 * send, and any send failure is only printed.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.repositories.OldStepsRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The profile is read once, when the use case is built, so run does not see a profile switch made
 * later.
 */
class DocWriteAdditionalStepValuesAfterInsertRowUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docFormContentsRepository: DocFormContentsRepository,
    private val stepsRepository: OldStepsRepository,
    profileManager: ExchangeProfileManager,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager
) : UseCase<Boolean, DocWriteAdditionalStepValuesAfterInsertRowUseCase.Params>() {

    // Текущий профайл.
    private val profile: ExchangeProfile? = profileManager.getCurrentProfile()

    /**
     * Always returns Right(true): the local saves run on the calling coroutine, and remote sending
     * never changes the result.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {

        val doc = params.doc
        val docDetails = params.docDetails
        // The settings are chosen by operation type, and their isSendRowToServer flag decides
        // whether the remote send below happens.
        val docSettings = doc.getSettingsByType(params.operationType)

        // Сохраняем список дополнительных шагов.
        params.additionalFormContents.forEach { docFormContentsEntity ->
            docFormContentsEntity.docId = doc.outID
            docFormContentsEntity.rowId = docDetails.rowID
            // A row without an article gets an empty artId instead of null.
            docFormContentsEntity.artId = docDetails.art?.id ?: ""
            // Each entity is saved in list order, and an empty list saves nothing.
            docFormContentsRepository.saveOrAddDocStepValue(docFormContentsEntity)
        }

        // Если профайл Online, то производим отправку на веб-сервис.
        if (this.profile?.profileType == ExchangeProfileType.ONLINE && docSettings.isSendRowToServer) {
            // The new scope is not tied to the caller, so run returns at once, and cancelling the
            // caller does not stop the send.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Если есть доступ к работе с шагами, то отсылаем шаги документа.
                    if (licenseProvider.isAllowWorkWithForms()) {
                        val stepRows = stepsRepository.getStepsByDocRow(
                            doc.outID,
                            docDetails.rowID,
                            false
                        )
                        // A null or empty step list sends nothing.
                        if (stepRows != null && stepRows.isNotEmpty()) {
                            val service = remoteExchangeProvider.service
                            val onResult = service.onWriteRowStepValues(
                                settingsManager.app().deviceId,
                                settingsManager.session().userName,
                                stepRows
                            ) // Результат true/false.
                            // A Left becomes an exception so it reaches the same catch as other
                            // errors; a failure without an exception gets a generic one.
                            if (onResult is Either.Left) {
                                throw (onResult.a.exception
                                    ?: Exception("Не удалось отправить шаги форм"))
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // The error is only printed, because the caller has already been given true.
                    ex.printStackTrace()
                }
            }
        }

        return true.toRight()
    }

    /**
     * Carries the document, the operation type that selects its settings, the target row, and the
     * step values to save for that row.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val additionalFormContents: List<DocFormContentEntity>,
    )
}
