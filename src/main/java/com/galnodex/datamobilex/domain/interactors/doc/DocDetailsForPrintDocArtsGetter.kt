/*
 * Loads a document's rows for printing and expands each one into single-unit copies, so that every
 * printed unit gets its own entry. A repository failure is returned as-is. The copies come from
 * clone with rowID 0 and qty 1.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class DocDetailsForPrintDocArtsGetter(
    private val docDetailsRepository: DocDetailsRepository,
) : SimpleUseCase {

    fun run(docOutId: String): Either<Failure, List<DocDetails>> {
        when (val logDocDetailsGetResult = docDetailsRepository.getLogDocDetailsForPrintDoc(docOutId)) {
            is Either.Left -> return logDocDetailsGetResult.a.toLeft()
            is Either.Right -> {
                // Каждая строка разворачивается в qty строк с количеством 1.
                val result = mutableListOf<DocDetails>()
                for (item in logDocDetailsGetResult.b) {
                    // toInt truncates the quantity, so qty 2.7 gives two copies, and any qty below
                    // 1 (0.5, 0 or a negative value) gives none.
                    for (i in 0 until item.qty.toInt()) {
                        result.add(item.clone(rowID = 0, qty = 1F))
                    }
                }
                return result.toRight()
            }
        }
    }

}
