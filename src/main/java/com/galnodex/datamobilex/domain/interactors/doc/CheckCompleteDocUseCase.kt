/*
 * Decides whether a document counts as complete for scanning. It first asks DocCheckDetailsUseCase
 * for the parent's template flags and writes them onto the Doc. It then does the same for each
 * child, or for the document itself when there are no children, and asks
 * DocNeedScanQtyToCompleteUseCase what is still missing. The Doc objects passed in are changed, so
 * callers see the refreshed flags afterwards.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class CheckCompleteDocUseCase(
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase
) :
    UseCase<Boolean, CheckCompleteDocUseCase.Params>() {

    /**
     * A null or empty childDocList both mean the document is checked on its own. docOutIds is
     * passed unchanged to every details lookup, and run never reads operationType.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val childDocList: List<Doc>?,
        val docOutIds: List<String>
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc

        //Проверяем детализацию для родительского объекта
        val detail = docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                docOutIdList = params.docOutIds,
                template = doc.template
            )
        ).either({ return toLeft(it) }) { it }

        doc.hasTaskSelect = detail.hasTaskSelect
        doc.hasTaskInsert = detail.hasTaskInsert
        doc.hasLogsSelect = detail.hasLogsSelect
        doc.hasLogsInsert = detail.hasLogsInsert
        doc.hasTaskInsertOnSelect = detail.hasTaskInsertOnSelect

        //Если дочерних документов нет - проверяем сам документ
        val docsToCheck = params.childDocList?.takeIf { it.isNotEmpty() } ?: listOf(doc)

        for (chDoc in docsToCheck) {

            //Проверяем детализацию для дочерних документов если такие есть
            val detail = docCheckDetailsUseCase.run(
                DocCheckDetailsUseCase.Params(
                    docOutIdList = params.docOutIds,
                    template = chDoc.template
                )
            ).either({ return toLeft(it) }) { it }

            // The flags are copied onto the child before its quantity check runs, so that check
            // receives the Doc with its refreshed flags.
            chDoc.hasTaskSelect = detail.hasTaskSelect
            chDoc.hasTaskInsert = detail.hasTaskInsert
            chDoc.hasLogsSelect = detail.hasLogsSelect
            chDoc.hasLogsInsert = detail.hasLogsInsert
            chDoc.hasTaskInsertOnSelect = detail.hasTaskInsertOnSelect

            //Расчитываем недостающее кол-во для завершения и если остаток не пустой документ не завершен
            val listNeedQty = docNeedScanQtyToCompleteUseCase.run(
                DocNeedScanQtyToCompleteUseCase.Params(
                    chDoc
                )
            ).either({ return toLeft(it) }) { it }

            // Stops at the first document with anything left to scan. With children A and B where
            // A still lacks items, B is neither refreshed nor checked, and the result is false.
            if (!listNeedQty.isEmpty()) return toRight(false)
        }

        /**
         * Reached only when every checked document reported an empty shortfall list.
         */
        return toRight(true)
    }
}
