package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.CheckNeedDownloadMultiSnUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.CheckDocLicenseModulesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocStepsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsCompareDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase

class DocViewModelImpl(
    private val settingsManager: SettingsManager,
    private val loadDocUseCase: LoadDocUseCase,
    private val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    private val checkNeedDownloadMultiSnUseCase: CheckNeedDownloadMultiSnUseCase,
    private val getDocStepsUseCase: GetDocStepsUseCase,
    private val isCompareDocUseCase: IsCompareDocUseCase,
    private val checkDocLicenseModulesUseCase: CheckDocLicenseModulesUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
) : DocViewModel() {

    private lateinit var doc: Doc
    private var docInfo: DocInfo = DocInfo()

    /**
     * Load doc data from local and remote, and check license and multi-sn logic.
     * @param docOutId - Doc ID
     */
    private suspend fun loadDocWithData(
        docOutId: String,
    ): Either<Failure, LoadDocUseCase.Result> {
        // The license check runs on the first local load, before any remote request, so an
        // unlicensed document fails without contacting the server.
        val resultLoadDocLocal: Either<Failure, LoadDocUseCase.Result> =
            when (val resultLoad = loadDocLocal(docOutId)) {
                is Either.Left -> Either.Left(resultLoad.a)
                is Either.Right -> when (val resultCheckLicenseModules = checkLicenseModules(resultLoad.b.doc)) {
                    is Either.Left -> Either.Left(resultCheckLicenseModules.a)
                    is Either.Right -> Either.Right(resultLoad.b)
                }
            }
        val resultReloadDocLocal: Either<Failure, LoadDocUseCase.Result> = when (resultLoadDocLocal) {
            is Either.Left -> Either.Left(resultLoadDocLocal.a)
            is Either.Right -> {
                val resultLoad = resultLoadDocLocal.b
                if (!isNeedLoadDataFromRemote(resultLoad.doc)) {
                    resultLoad.toRight()
                } else {
                    // After a successful remote load the document is read locally again, so the
                    // result reflects the downloaded data. The remote call's own result is
                    // dropped.
                    when (val resultLoadRemote = loadDocDataFromRemote(docOutId)) {
                        is Either.Left -> Either.Left(resultLoadRemote.a)
                        is Either.Right -> loadDocLocal(docOutId)
                    }
                }
            }
        }
        // The multi-SN check runs on the final document, whether it was reloaded or not. Any
        // earlier failure passes through unchanged.
        return when (resultReloadDocLocal) {
            is Either.Left -> Either.Left(resultReloadDocLocal.a)
            is Either.Right -> {
                val docResult = resultReloadDocLocal.b
                when (val resultCheckMultiSn = checkMultiSnLogic(docResult.doc)) {
                    is Either.Left -> Either.Left(resultCheckMultiSn.a)
                    is Either.Right -> Either.Right(docResult)
                }
            }
        }
    }

    /**
     * Rows are kept, not cleared, only when a document is already loaded and a refresh after scan
     * is needed. The first load always passes false.
     */
    private suspend fun loadDocDataFromRemote(docOutId: String): Either<Failure, LoadDocDataFromRemoteUseCase.Result> =
        loadDocDataFromRemoteUseCase.run(
            LoadDocDataFromRemoteUseCase.Params(
                docOutId = docOutId,
                isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                usingChildDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
                ignoreClearingDocRows = if (isDocLoaded) isNeedRefreshDocContentAfterScan else false
            )
        )

    /**
     * The child-doc settings come from docInfo. Before fillDocInfo has run they are the defaults
     * of a fresh DocInfo.
     */
    private suspend fun loadDocLocal(docOutId: String): Either<Failure, LoadDocUseCase.Result> =
        loadDocUseCase.run(
            LoadDocUseCase.Params(
                docOutID = docOutId,
                operationType = OperationType.SELECT,
                isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                usingChildDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
                childDocList = docInfo.childDocList
            )
        )

    /**
     * Метод проверки доступности модулей
     */
    private suspend fun checkLicenseModules(doc: Doc): Either<Failure, Boolean> =
        checkDocLicenseModulesUseCase.run(
            CheckDocLicenseModulesUseCase.Params(
                doc = doc,
                operationType = docInfo.operationType
            )
        )

    /**
     * Множественные ШК: Проверка необходимости загрузки мультиШК
     */
    private suspend fun checkMultiSnLogic(doc: Doc): Either<Failure, Boolean> =
        when (val resultNeedDownload = checkNeedDownloadMultiSnUseCase.run(
            CheckNeedDownloadMultiSnUseCase.Params(doc = doc)
        )) {
            is Either.Left -> Either.Left(resultNeedDownload.a)
            is Either.Right -> {
                // A document that still needs multi-SN data becomes a DownloadMultiSnRequired
                // failure. The success value is therefore always false.
                val needDownloadMultiSn = resultNeedDownload.b
                if (needDownloadMultiSn) {
                    Failure.FeatureFailure.Document.DownloadMultiSnRequired.toLeft()
                } else {
                    false.toRight()
                }
            }
        }

    /**
     * Установка данных по шагам
     */
    private suspend fun fillSteps(doc: Doc) {
        val rowForms = docInfo.docRowFormsMap
        // A null child doc list counts as zero child docs.
        val childDocsCount = docInfo.childDocList?.size ?: 0
        val stringParams = GetDocStepsUseCase.Params(
            doc = doc,
            operationType = docInfo.operationType,
            rowForms = rowForms?.values,
            isCompareDoc = docInfo.isCompareDoc,
            childDocsCount = childDocsCount
        )
        // If loading the steps fails, the failure is ignored and stepManager keeps its previous
        // steps.
        val resultSteps = getDocStepsUseCase.run(stringParams)
        if (resultSteps is Either.Right) {
            stepManager.fillSteps(resultSteps.b)
        }
    }

    /**
     * Fill data to docInfo
     */
    override suspend fun fillDocInfo(
        resultLoad: LoadDocUseCase.Result,
        operationType: OperationType?
    ) {
        // Apply child doc list
        docInfo.applyChildDocList(resultLoad.childDocList)
        // Apply doc header forms
        docInfo.applyDocHeaderForms(resultLoad.docHeaderForms)
        // Apply doc row forms
        docInfo.applyDocRowForms(resultLoad.docRowForms)
        // Apply form titles
        docInfo.applyFormTitles(resultLoad.formTitlesMap)
        // Apply doc options
        docInfo.applyFastScanMode(doc.template.isFastScanMode)
        // These template flags are read from the doc property, not resultLoad.doc, so doc must be
        // assigned before this call.
        docInfo.applyIsUseUserFilters(doc.template.isUseUserFilters)
        // Используем глобальную настройку - isManualQty и не используем настройку шаблона allowEditQty
        docInfo.applyIsManualQty(settingsManager.template().manualEnterQty)
        // Установка операции
        val docOperationType = when {
            // An explicit operation type wins. Otherwise SELECT is used if enabled, then INSERT,
            // and SELECT is the fallback when neither is enabled.
            operationType != null -> operationType
            resultLoad.doc.template.selectSettings.isUseOperation -> OperationType.SELECT
            resultLoad.doc.template.insertSettings.isUseOperation -> OperationType.INSERT
            else -> OperationType.SELECT
        }
        // This must come before the compare check, which reads docInfo.operationType.
        docInfo.applyOperationType(docOperationType)
        // Проверка, является ли документ документом сравнения
        val isCompareDoc = when (val resultIsCompareDoc = isCompareDocUseCase.run(
            IsCompareDocUseCase.Params(docOutID = resultLoad.doc.outID, operationType = docInfo.operationType)
        )) {
            is Either.Left -> false
            is Either.Right -> resultIsCompareDoc.b
        }
        // If the compare check fails, the document is treated as not a compare document.
        docInfo.applyCompareDoc(isCompareDoc)
    }

    /**
     * Update doc status
     */
    private suspend fun updateDocStatus(doc: Doc) {
        // TODO Переделать если обновлен с промежуточным статусом (Небыл открыт)? или текущая логика удобнее?
        if (doc.status == DocStatus.UPDATED) {
            val resultChangeDocStatus = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc = doc,
                    docStatus = DocStatus.USUAL
                )
            )
            // The in-memory status changes only after the stored status has been updated
            // successfully.
            if (resultChangeDocStatus is Either.Right) doc.status = DocStatus.USUAL
        }
        // A document moved from UPDATED to USUAL above no longer matches here, so at most one
        // transition happens per call.
        if (doc.status == DocStatus.NEW) {
            val resultChangeDocStatus = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc = doc,
                    docStatus = DocStatus.VIEWED
                )
            )
            if (resultChangeDocStatus is Either.Right) doc.status = DocStatus.VIEWED
        }
    }
}
