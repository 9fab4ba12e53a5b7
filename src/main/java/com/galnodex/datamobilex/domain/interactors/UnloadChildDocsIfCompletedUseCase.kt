/*
 * Unloads each distinct child document that passes the details check and has nothing left to scan,
 * and returns the documents that were unloaded. run removes duplicates by outID, then calls
 * checkDetails, checkIsCorrect and unloadOneDoc for each document in that order. The first Failure
 * from any step stops the loop and is returned instead of the list, even if earlier documents were
 * already unloaded. Unload progress goes to the caller's unloadingState callback along with the
 * document it belongs to.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

/**
 * Выгрузка дочерних документов, если они укомплектованы
 */
class UnloadChildDocsIfCompletedUseCase(
    private val checkDetailsUseCase: DocCheckDetailsUseCase,
    private val needScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
    private val unloadDocUseCase: UnloadDocUseCase
) : UseCase<List<Doc>, UnloadChildDocsIfCompletedUseCase.Params>() {

    /**
     * unloadingState is called for every unloading state with the document being processed, so a
     * single callback can serve the whole batch.
     */
    data class Params(
        val childDocs: List<Doc>,
        val isUnloadToFrontol: Boolean,
        val unloadingState: suspend (Doc, UnloadDocUseCase.UnloadingState) -> Unit)

    override suspend fun run(params: Params): Either<Failure, List<Doc>> {
        /**
         * Only the first document with a given outID is kept, e.g. A(outID 1), B(outID 1), C(outID
         * 2) becomes A, C.
         */
        val childDocs = params.childDocs.distinctBy { it.outID }
        val unloadedDocs = mutableListOf<Doc>()

        childDocs.forEach { doc ->
            // Проверка правил -> проверка комплектности -> выгрузка; первая ошибка прерывает обработку
            val result: Either<Failure, Boolean> = when (val details = checkDetails(doc)) {
                is Either.Left -> Either.Left(details.a)
                is Either.Right -> when (val isCorrect = checkIsCorrect(doc)) {
                    is Either.Left -> Either.Left(isCorrect.a)
                    is Either.Right ->
                        if (isCorrect.b) unloadOneDoc(doc, params) else isCorrect.b.toRight()
                }
            }
            // Here true means the document was unloaded. False, from an incomplete document or
            // from the unload itself, skips the document without stopping the loop.
            when (result) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> if (result.b) unloadedDocs.add(doc)
            }
        }

        return unloadedDocs.toRight()
    }

    /**
     * Changes the document in place, so the copied flags are already on the same object when the
     * completeness check and the unload run.
     */
    private suspend fun checkDetails(doc: Doc): Either<Failure, None> {
        val params = DocCheckDetailsUseCase.Params(listOf(doc.outID), doc.template)
        return when (val result = checkDetailsUseCase.run(params)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // Переносим правила из результата проверки в документ
                doc.hasTaskSelect = result.b.hasTaskSelect
                doc.hasTaskInsert = result.b.hasTaskInsert
                doc.hasLogsSelect = result.b.hasLogsSelect
                doc.hasLogsInsert = result.b.hasLogsInsert
                doc.hasTaskInsertOnSelect = result.b.hasTaskInsertOnSelect
                None.toRight()
            }
        }
    }

    /**
     * A document counts as complete only when the list of quantities still needed is empty. Any
     * remaining entry gives false, and the document is not unloaded.
     */
    private suspend fun checkIsCorrect(doc: Doc): Either<Failure, Boolean> {
        val currListParam = DocNeedScanQtyToCompleteUseCase.Params(doc)
        return when (val result = needScanQtyToCompleteUseCase.run(currListParam)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.isEmpty())
        }
    }

    private suspend fun unloadOneDoc(doc: Doc, params: Params): Either<Failure, Boolean> {
        // Only isUnloadToFrontol comes from the caller, and every other argument is the same for
        // every child document. The trailing lambda ties each reported state to this document.
        val unloadDocParams = UnloadDocUseCase.Params(
            doc,
            null,
            false,
            params.isUnloadToFrontol,
            true,
            true,
            true,
            true
        ) { state -> params.unloadingState(doc, state) }
        return unloadDocUseCase.run(unloadDocParams)
    }
}
