/*
 * Decides whether a document, or the child documents of a parent, are fully completed. run sends a
 * standalone document to a single check, and a parent document (or any document whose DocInfo uses
 * child documents of a parent) to a parent check. Every per-document check first copies task and
 * log flags onto the Doc through DocCheckDetailsUseCase, then asks DocNeedScanQtyToCompleteUseCase
 * what still needs scanning. Any failure ends the whole check at once through a non-local return
 * of Left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.domain.entities.DocInfo

class FullyCompletionDocChecker(
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase
) : SimpleUseCase {

    /**
     * Completed carries the document checked, ChildCompleted carries only those child documents
     * that are already done.
     */
    sealed class Result {
        data class Completed(val doc: Doc) : Result()
        data object NotCompleted : Result()
        data class ChildCompleted(val docs: List<Doc>) : Result()
    }

    suspend fun run(doc: Doc, docInfo: DocInfo): Either<Failure, Result> {
        // Only a non-parent document whose info does not use child documents of a parent takes the
        // single check.
        return if (!doc.isParent && !docInfo.isUsingChildDocOfParentDoc) {
            checkSingleDocCompletion(doc)
        } else {
            checkParentDocCompletion(doc, docInfo)
        }
    }

    private suspend fun checkSingleDocCompletion(
        doc: Doc
    ): Either<Failure, Result> {
        isDocCompleted(doc).fold(
            ifLeft = { return Either.Left(it) },
            ifRight = {
                return Either.Right(
                    if (it) Result.Completed(doc) else Result.NotCompleted
                )
            }
        )
    }

    private suspend fun checkParentDocCompletion(
        doc: Doc, docInfo: DocInfo
    ): Either<Failure, Result> {
        // Выберем дочерние документы из списка документов
        val completedChildDocs = docInfo.getDocListIfParent(doc).filter { childDoc ->
            isDocCompleted(childDoc).fold(
                ifLeft = { return it.toLeft() },
                ifRight = { it }
            )
        }

        // Выберем документы сканирования
        val listForCheck = docInfo.childDocList?.let {
            // A null or empty childDocList falls back to checking the parent document itself.
            if (it.isEmpty()) listOf(doc) else it
        } ?: listOf(doc)

        // Проверим все документы сканирования на выполнение
        isAllDocsCompleted(listForCheck).fold(
            ifLeft = { return Either.Left(it) },
            ifRight = {
                return Either.Right(
                    if (it) Result.Completed(doc)
                    else if (completedChildDocs.isNotEmpty()) {
                        // Reached when some scanning document is unfinished but at least one child
                        // from getDocListIfParent is done.
                        Result.ChildCompleted(completedChildDocs)
                    } else {
                        Result.NotCompleted
                    }
                )
            }
        )
    }

    private suspend fun isAllDocsCompleted(docs: List<Doc>): Either<Failure, Boolean> {
        // Stops at the first unfinished document or failure, and an empty list yields true.
        docs.forEach { childDoc ->
            isDocCompleted(childDoc).fold(
                ifLeft = { return it.toLeft() },
                ifRight = { if (it == false) return false.toRight() }
            )
        }
        return true.toRight()
    }

    /**
     * A document counts as completed when the returned list of quantities still to scan is empty.
     */
    private suspend fun isDocCompleted(doc: Doc): Either<Failure, Boolean> {
        // Заполним состояния выполнения документа
        docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                listOf(doc.outID),
                doc.template
            )
        ).fold(
            ifLeft = { return it.toLeft() },
            ifRight = {
                doc.apply {
                    // These flags are written onto the passed Doc itself, before the scan check
                    // that receives this same Doc.
                    hasTaskSelect = it.hasTaskSelect
                    hasTaskInsert = it.hasTaskInsert
                    hasLogsSelect = it.hasLogsSelect
                    hasLogsInsert = it.hasLogsInsert
                    hasTaskInsertOnSelect = it.hasTaskInsertOnSelect
                }
            }
        )

        // Проверим полное выполнение
        docNeedScanQtyToCompleteUseCase.run(
            DocNeedScanQtyToCompleteUseCase.Params(doc)
        ).fold(
            ifLeft = { return it.toLeft() },
            ifRight = { return it.isEmpty().toRight() }
        )
    }
}
