package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase

/**
 * Выгружает документ
 */
class UnloadDocUseCase(
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository,
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docsInBox: List<Doc>? = null,
        val isManual: Boolean = false,
        val isUnloadToFrontol: Boolean = false,
        val unloadingFilledAndPartly: Boolean = true,
        val unloadWithoutScan: Boolean = false,
        val unloadUnpinnedDocs: Boolean = false,
        val canUnloadTaskInsert: Boolean = false,
        val canUnloadTaskInsertOnSelect: Boolean = false,
        val forceUnloadTaskInsert: Boolean = false,
        val forceUnloadUnpinnedBins: Boolean = false,
    )

    private suspend fun unloadDoc(params: Params): Either<Failure, Boolean> {
        // Если выполняется выгрузка алгоритмом BPO
        val resultDocs = mutableListOf<Doc>()
        /**
         * BPO exchange bypasses everything below, so no child or parent documents are gathered on
         * that path.
         */
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.BPO) {
            return unloadWithBpo(params)
        }
        // Если выполняется обычная выгрузка или выгрузка в Frontol

        // Получает все документы, которые надо выгрузить вместе с текущим.
        val docsToUnload = getDocsIfParent(params)
        if (docsToUnload.isLeft) {
            return Either.Left((docsToUnload as Either.Left).a)
        }
        resultDocs.addAll((docsToUnload as Either.Right).b)
        // Если текущий документ не был включен в docsToUnload, то добавим его вручную
        if (resultDocs.firstOrNull { it.outID == params.doc.outID } == null) {
            resultDocs.add(params.doc)
        }
        // Попытка найти и добавить родительский документ, вместе с которым можно выгрузить текущий
        val parentDocOutId = params.doc.parentDocOutId
        if (parentDocOutId.isNotEmpty()) {
            var needToUnload = false
            // Находит дочерние документы родительского документа
            docsRepository.getChildDocsByParentId(parentDocOutId, false, null).apply {
                // если успешно получены дочерние документы
                if (isRight) {
                    // проверка условий выгрузки - заполнение факта сканирования
                    val needsFactScanQtyRequest = (this as Either.Right).b.map { docInfo ->
                        docsRepository.getByOutId(
                            docInfo.outId,
                            params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                        ).let { if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b }
                    }.map { doc ->
                        val checkDetails = docCheckDetailsUseCase.run(
                            DocCheckDetailsUseCase.Params(
                                listOf(doc.outID),
                                doc.template
                            )
                        ).let {
                            // The map steps run eagerly over the whole list before all(), so any
                            // child that fails to load or check aborts the whole unload with that
                            // failure.
                            if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b
                        }

                        // The check-detail flags are copied onto the loaded document before the
                        // scan-quantity check sees it.
                        doc.hasTaskSelect = checkDetails.hasTaskSelect
                        doc.hasTaskInsert = checkDetails.hasTaskInsert
                        doc.hasLogsSelect = checkDetails.hasLogsSelect
                        doc.hasLogsInsert = checkDetails.hasLogsInsert
                        doc.hasTaskInsertOnSelect = checkDetails.hasTaskInsertOnSelect
                        return@map doc
                    }.all {
                        // An empty check result means the child needs nothing more scanned. all()
                        // stops at the first child that still does. Placement is checked too
                        // unless the template allows incorrect-place documents.
                        docNeedScanQtyToCompleteUseCase.run(
                            DocNeedScanQtyToCompleteUseCase.Params(
                                it,
                                it.template.unloadIncorrectPlaceDocAction != UnloadIncorrectPlaceDoc.ALLOW,
                            )
                        ).let { checkResult ->
                            return@all if (checkResult.isLeft) return Either.Left((checkResult as Either.Left).a) else (checkResult as Either.Right).b.isEmpty()
                        }
                    }
                    // если все дочерние документы заполнены, то выгружаем родительский и все дочерние вместе
                    needToUnload = needsFactScanQtyRequest && (this.b.size == 1 || !params.isManual)
                }
            }
            // The parent joins the unload only if every child of it needs no more scanning, and
            // either it has exactly one child or the unload is not manual. If the children cannot
            // be read, this stays false and the current document is unloaded without its parent.
            if (needToUnload) {
                // находим родительский документ и добавляем к выгрузке вместе с текущим
                if (resultDocs.firstOrNull { it.outID == parentDocOutId } == null) {
                    docsRepository.getByOutId(
                        parentDocOutId,
                        params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                    ).apply {
                        if (this.isRight) {
                            // проверяем условия выгрузки для родительского документа
                            (this as Either.Right).b.also {
                                // The parent gets the same check-detail flags as the children
                                // before it is unloaded.
                                val checkDetails = docCheckDetailsUseCase.run(
                                    DocCheckDetailsUseCase.Params(
                                        listOf(it.outID),
                                        it.template
                                    )
                                ).let {
                                    if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b
                                }

                                it.hasTaskSelect = checkDetails.hasTaskSelect
                                it.hasTaskInsert = checkDetails.hasTaskInsert
                                it.hasLogsSelect = checkDetails.hasLogsSelect
                                it.hasLogsInsert = checkDetails.hasLogsInsert
                                it.hasTaskInsertOnSelect = checkDetails.hasTaskInsertOnSelect
                            }
                            resultDocs.add((this as Either.Right).b)
                        } else
                            return Either.Left((this as Either.Left).a)
                    }
                }
            }
        }
        // Выгружает документы
        var resultUnloaded = true
        /**
         * Documents unload in list order, with the parent last. The first failure returns at once,
         * and documents already unloaded keep their unloaded state.
         */
        resultDocs.forEach {
            val unloaded = if (params.isUnloadToFrontol) {
                // выгрузка во Frontol
                unloadToFrontol(it)
            } else {
                // обычная выгрузка
                unloadSimple(it, params)
            }
            if (unloaded.isLeft) {
                return Either.Left((unloaded as Either.Left).a)
            } else {
                // обновляем признак выгрузки и открепления документа
                val validated =
                    updateIsUnloadedAndUnpinned(it)
                if (validated.isLeft) {
                    return Either.Left((validated as Either.Left).a)
                }
            }
            // The result is true only if every document reported true. A false result does not
            // stop the rest from unloading.
            if (resultUnloaded) resultUnloaded = (unloaded as Either.Right).b
        }
        return Either.Right(resultUnloaded)
    }

}
