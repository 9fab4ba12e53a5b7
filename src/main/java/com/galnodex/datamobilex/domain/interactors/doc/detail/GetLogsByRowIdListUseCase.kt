/*
 * Loads document detail rows for a list of row ids through the repository. It passes along the
 * marking locator and the EGAIS flag from the document's template. A null id list yields a
 * successful empty list without touching the repository.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class GetLogsByRowIdListUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val markingLocator: MarkingLocator
) : SimpleUseCase {

    /**
     * Not suspend, unlike the UseCase subclasses, so the repository call runs on the caller's
     * thread.
     */
    fun run(params: Params): Either<Failure, List<DocDetails>> {
        val useEgais = params.doc.template.isUseEgais
        val rowsIdList = params.rowsIdList
        val result = if (rowsIdList != null) {
            docDetailsRepository.getLogsByRowIdList(markingLocator, rowsIdList, useEgais)
        } else {
            // Only null takes this path. An empty non-null list is still sent to the repository.
            emptyList<DocDetails>().toRight()
        }

        return result
    }

    data class Params(
        val doc: Doc,
        val rowsIdList: List<Int>?
    )
}
