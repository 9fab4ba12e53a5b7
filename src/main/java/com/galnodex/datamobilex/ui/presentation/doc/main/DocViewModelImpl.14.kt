package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeStage
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import kotlinx.coroutines.Job
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DocViewModelImpl(
    val settingsManager: SettingsManager,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase
) : DocViewModel() {
    lateinit var doc: Doc
    private var unloadDocJob: Job? = null

    lateinit var docInfo: DocInfo

    suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(
                CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                    object : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {}
                )
            )
        }
        // Finished is sent once the use case returns, whatever its outcome.
        sendEvent(Event.UnloadSystemData.Finished)
    }

    override fun requestUnloadDoc() {
        // Does nothing until a document is loaded.
        if (isDocLoaded()) {
            unloadDoc(
                doc = doc,
                isManual = true
            )
        }
    }

    override fun unloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // Проверка на наличие процесса выгрузки по документу
        if (isDocBusyUpdating(unloadDocJob)) {
            launchOnMain {
                sendEvent(Event.UnloadDoc.Failed(doc, Failure.FeatureFailure.Document.Busy))
            }
        } else if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            && settingsManager.app().isOfflineMode
        ) {
            // Проверка на наличие оффлайн режима у приложения
            launchOnMain {
                sendEvent(
                    Event.UnloadDoc.FailWithCommitComplete(
                        error = Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode,
                        isUnloadToFrontol = isUnloadToFrontol,
                        doc = doc,
                        isManual = isManual,
                        isIgnoreTaskDifferences = isIgnoreTaskDifferences,
                        isIgnoreForms = isIgnoreForms,
                        isIgnorePack = isIgnorePack,
                        isIgnoreIncorrect = isIgnoreIncorrect,
                    )
                )
            }
        } else {
            // Storing the job lets the next call report Busy while this unload is still running.
            unloadDocJob = launchOnMain {
                suspendUnloadDoc(
                    doc = doc,
                    isManual = isManual,
                    isUnloadToFrontol = isUnloadToFrontol,
                    isIgnoreForms = isIgnoreForms,
                    isIgnorePack = isIgnorePack,
                    isIgnoreIncorrect = isIgnoreIncorrect,
                    isIgnoreTaskDifferences = isIgnoreTaskDifferences
                )
            }
        }
    }

    private suspend fun unloadChildDocs(childDocs: List<Doc>) {
        withMain { sendEvent(Event.UnloadDocs.InProcess) }

        val result = withIo {
            // Resumed exactly once on every path: with the filtered list, or with a Left that
            // wraps any exception thrown while queueing.
            return@withIo suspendCoroutine<Either<Failure, List<Doc>>> { continuation ->
                try {
                    for (childDoc in childDocs) {
                        accountingExchangeManager?.addDocToUnloadingQueue(doc = childDoc)
                    }
                    // Only children whose stage is IN_QUEUE_OUTPUT or UPLOADING_TO_ACCOUNTING
                    // count as unloaded. If accountingExchangeManager is null, nothing is queued
                    // and the result rests on the stages the docs already had.
                    continuation.resume(childDocs.filter { doc ->
                        doc.exchangeStage == AccountingExchangeStage.IN_QUEUE_OUTPUT || doc.exchangeStage == AccountingExchangeStage.UPLOADING_TO_ACCOUNTING
                    }.toRight())
                } catch (e: Exception) {
                    continuation.resume(Either.Left(Failure.Exchange.UnloadDoc(e)))
                }
            }
        }
        result.onSuccess {
            // An empty list skips the refresh, but Complete is still sent below with that empty
            // list.
            if (it.isNotEmpty()) {
                // Обновляем дочерние документы группы
                var parentDocOutId = docInfo.usingChildDocOfParentDocId ?: ""
                if (parentDocOutId.isEmpty()) {
                    parentDocOutId = doc.parentDocOutId
                }
                updateChildDocs(parentDocOutId)
            }
        }
        result.onFailure { failure ->
            withMain {
                sendEvent(
                    Event.UnloadDocs.Failed(docs = childDocs, error = failure)
                )
            }
        }
        // Complete is sent only after updateChildDocs has returned.
        result.onSuccess { docs ->
            withMain {
                sendEvent(
                    Event.UnloadDocs.Complete(docs = docs)
                )
            }
        }
    }
}
