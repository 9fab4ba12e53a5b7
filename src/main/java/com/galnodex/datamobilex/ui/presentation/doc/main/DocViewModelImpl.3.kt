package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.document.DocStepManagerImpl
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow

class DocViewModelImpl(
    override val docNetworkConnectionManager: DocNetworkConnectionManager,
    override val docEventBus: DocEventBus,
    private val checkDetailsUseCase: DocCheckDetailsUseCase,
    internal val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    override val scanManager: ScanManager,
    override val stepManager: DocStepManagerImpl,
    override val stepFlow: SharedFlow<DocStepManager.DocStepItem>
) : DocViewModel() {

    internal lateinit var doc: Doc
    private var loadDocJob: Job? = null
    private var isNeedEnterPackImmediately = false

    internal lateinit var docInfo: DocInfo


    override fun isIgnoreScannerEvent(event: Event): Boolean {
        // The match is on the exact runtime class, so subclasses of the listed events do not
        // match.
        return event::class in setOf(
            Event.InsertRow.Finished::class,
            Event.VerifyRow.Finished::class,
            Event.PlaySound::class,
            Event.BarcodeScanned.Result.SendBarcode::class,
        )
    }

    override fun isReleaseScannerEvent(event: Event): Boolean {
        return event::class in setOf(
            Event.NeedCommitTaskExceed::class,
            Event.NeedCommitLimitExceed::class,
            Event.NeedCommitPlaceQtyExceed::class
        )
    }

    override fun isProcessNextScannerEvent(event: Event): Boolean {
        return event::class in setOf(
            Event.AfterInsertRow.Fail::class
        )
    }

    /**
     * Reports whether doc has been assigned. Reading doc before that throws
     * UninitializedPropertyAccessException, so callers should check this first.
     */
    override fun isDocLoaded(): Boolean = this::doc.isInitialized

    override fun init() {
        super.init()
        launchOnIo {
            saveAppValidateInformationUseCase.run()
        }
    }

    // Загрузка основных данных документа
    override fun loadDoc(docOutId: String, isInitialLoading: Boolean) {
        launchOnMain {
            sendEvent(Event.Loading.InProcess)
            loadDocJob = launchOnIo { loadDocData(docOutId, isInitialLoading) }
        }
    }

    internal suspend fun handleNavigateAfterLoadDoc() {
        if (isNeedEnterPackImmediately) {
            // The flag is cleared before navigating, so the pack entry happens only once per
            // setting.
            isNeedEnterPackImmediately = false
            navigateToFirstStepAndEnterPack()
        } else {
            navigateToFirstStep()
        }
    }

    internal suspend fun checkDetails(doc: Doc): Either<Failure, UseCase.None> {
        // This needs docInfo to be assigned already, or the lateinit read throws.
        val params = DocCheckDetailsUseCase.Params(
            docInfo.getDocOutIdListIfParent(doc),
            doc.template
        )
        // On failure the doc flags are left as they were. On success all five are overwritten from
        // the result.
        return when (val either = checkDetailsUseCase.run(params)) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                val result = either.b
                doc.hasTaskSelect = result.hasTaskSelect
                doc.hasTaskInsert = result.hasTaskInsert
                doc.hasLogsSelect = result.hasLogsSelect
                doc.hasLogsInsert = result.hasLogsInsert
                doc.hasTaskInsertOnSelect = result.hasTaskInsertOnSelect
                UseCase.None.toRight()
            }
        }
    }

    override fun isNeedRequestCheckReplacing(): Boolean {
        // True only for an INSERT into an art-by-art select-to-insert template, where selection
        // happened, was not deleted, and nothing was inserted since.
        return docInfo.operationType == OperationType.INSERT && doc.template.isFromSelectToInsertArtByArt()
                && !docInfo.selectedWasDeleted && docInfo.wasSelectedBeforeInserting && !docInfo.wasInsertedAfterSelect
    }

    override fun loadDocActions() {
        launchOnMain {
            reloadDocActions()
        }
    }

    internal suspend fun onFinishDocAction() {
        reloadDocActions()
    }

    internal suspend fun reloadDocActions() {
        withMain {
            // InProcess is sent first. Exactly one of Fail or Finished follows, because the result
            // is either Left or Right.
            sendEvent(Event.LoadActions.InProcess)
            // Only the server call runs on IO. The events are sent on main.
            val result = withIo {
                loadActionsFromServer()
            }
            if (result is Either.Left) {
                sendEvent(Event.LoadActions.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.LoadActions.Finished(result.b.menuActions, result.b.favoriteActions))
            }
            result
        }
    }
}
