package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.HandledError
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelUnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase.UnloadingState

import kotlinx.coroutines.Job

class DocViewModelImpl(
    private val cancelUnloadDocUseCase: CancelUnloadDocUseCase,
    private val docsRepository: DocsRepository,
) : DocViewModel() {

    /**
     * Must be assigned before any method here reads it, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var doc: Doc

    private var unloadDocJob: Job? = null

    lateinit var docInfo: DocInfo

    /**
     * Every child document is reloaded in full. The first child that fails to load aborts the
     * whole list: a Loading.Fail event is sent on the main thread and docInfo is left unchanged.
     * Needs doc and docInfo to be set first.
     */
    private suspend fun updateChildDocs(parentDocOutId: String) {
        // Прочитаем из базы дочерние документы
        docsRepository.getChildDocsByParentId(parentDocOutId, false, null)
            .flatMap { childDocList ->
                // Получим полные данные (с табличными частями) из базы для каждого дочернего документа
                val childDocs = childDocList.map { childDoc ->
                    when (val childDocResult = docsRepository.getByOutId(
                        childDoc.outId,
                        isUseAdditionalForms = doc.template.additionalFormsSettings.isUseAdditionalForms
                    )) {
                        is Either.Left -> return@flatMap childDocResult.a.toLeft()
                        is Either.Right -> childDocResult.b
                    }
                }

                childDocs.toRight()
            }
            .onLeft { failure ->

                withMain { sendEvent(Event.Loading.Fail(failure)) }
            }
            .onRight { childDocs ->
                // Проинициализируем данные с учетом дочерних документов родительскими данными
                docInfo.applyChildDocList(childDocs)
            }
    }

    suspend fun handleUnloadDocFailure(
        failure: Failure,
        isUnloadToFrontol: Boolean,
        doc: Doc,
        isManual: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean,
    ) {
        // Pack, incorrect-task and task-difference failures ask for confirmation and carry
        // isManual. PackNotFilled, DocIncorrect and HandledError are reported as plain failures.
        when (failure) {
            FeatureFailure.UnloadDoc.PackFillRequired -> {
                sendEvent(Event.UnloadDoc.ConfirmUnloadWithNotFilledPack(isUnloadToFrontol,isManual,doc))
            }
            is FeatureFailure.UnloadDoc.DocCorrectRequired -> sendEvent(
                Event.UnloadDoc.ConfirmUnloadWithIncorrectTask(isUnloadToFrontol, isManual, doc, failure.operationTypes)
            )
            FeatureFailure.UnloadDoc.TaskDifference -> sendEvent(Event.UnloadDoc.ConfirmUnloadWithTaskDifferences(isUnloadToFrontol,isManual,doc))
            FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled -> sendEvent(Event.UnloadDoc.RequiredDocFormsNotFilled(doc))
            is FeatureFailure.UnloadDoc.PackNotFilled,
            is FeatureFailure.UnloadDoc.DocIncorrect,
            is HandledError -> sendEvent(Event.UnloadDoc.Failed(doc, failure, isUnloadToFrontol))
            else -> {
                // A document that is already COMPLETED gets a plain failure. Any other status gets
                // FailWithCommitComplete, which carries every ignore flag unchanged.
                if (doc.status == DocStatus.COMPLETED) sendEvent(
                    Event.UnloadDoc.Failed(
                        doc,
                        failure,
                        isUnloadToFrontol
                    )
                )
                else sendEvent(
                    Event.UnloadDoc.FailWithCommitComplete(failure,isUnloadToFrontol,doc,isManual,isIgnoreForms,isIgnorePack,isIgnoreIncorrect,isIgnoreTaskDifferences)
                )
            }
        }
    }

    suspend fun handleUnloadingState(doc: Doc, unloadingState: UnloadingState) {
        when (unloadingState) {
            UnloadingState.CheckingChangedData -> sendEvent(Event.UnloadDoc.CheckingChangedData(doc))
            UnloadingState.CountingPositions -> sendEvent(Event.UnloadDoc.CountingPositions(doc))
            UnloadingState.SimpleUnloading -> sendEvent(Event.UnloadDoc.SimpleUnloading(doc))
            is UnloadingState.PartialUnloading -> sendEvent(Event.UnloadDoc.PartialUnloading(doc, unloadingState.progress, unloadingState.max))
            is UnloadingState.Bpo -> handleUnloadingStateBpo(doc, unloadingState)
        }
    }

    private suspend fun handleUnloadingStateBpo(doc: Doc, unloadingState: UnloadingState.Bpo) {
        when (unloadingState) {
            UnloadingState.Bpo.ClientAccepted -> sendEvent(Event.UnloadDoc.Bpo.ClientAccepted(doc))
            UnloadingState.Bpo.DataProcessing -> sendEvent(Event.UnloadDoc.Bpo.DataProcessing(doc))
            is UnloadingState.Bpo.Error -> sendEvent(Event.UnloadDoc.Bpo.Error(unloadingState.message,doc))
            UnloadingState.Bpo.LadedDataIsEmpty -> sendEvent(Event.UnloadDoc.Bpo.LadedDataIsEmpty(doc))
            UnloadingState.Bpo.WaitingForConnection -> sendEvent(Event.UnloadDoc.Bpo.WaitingForConnection(doc))
        }

    }

    override fun checkParentDocToUnload() {
        // Unloads only when there are no child documents; a null list counts as empty. When
        // children exist, this call does nothing.
        if (docInfo.childDocList.isNullOrEmpty()) unloadDoc(doc, false)
    }

    override fun cancelUnloadDoc() {
        launchOnIo {
            cancelUnloadDocUseCase.run(UseCase.None)
                .onLeft { failure ->
                    withMain { cancelUnloadDocFailed(failure) }
                }.onRight {
                    withMain { cancelUnloadDocSucceeded() }
                }
            // The job is cancelled only after the use case returns, whether it succeeded or
            // failed. Clearing it afterwards makes a repeated cancel a no-op.
            unloadDocJob?.cancel()
            unloadDocJob = null
        }
    }

    override fun changeManualEnterMode() {
        // Flips the current isManualQty value. Calling this twice restores the original mode.
        changeManualEnterMode(!docInfo.isManualQty)
    }

    override fun changeManualEnterMode(isEnabled: Boolean) {
        // The change runs on the IO dispatcher inside a coroutine started on the main one.
        launchOnMain {
            withIo { changeManualEnterModeIo(isEnabled) }
        }
    }


}
