/*
 * Tells whether a pack still has remaining task details for a document and operation, by passing
 * every argument unchanged to DocDetailsRepository.hasPackTaskLeftDetails. By default withCell and
 * withTare are false and cell and tare are null. The repository's Either, including any failure,
 * is returned as is.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/**
 * Проверка наличия упаковки в остатках задания с возможным учётом ячейки и тары.
 */
class DocPackTaskLeftDetailsExistsChecker(
    private val docDetailsRepository: DocDetailsRepository
) : SimpleUseCase {

    fun run(
        docOutId: String,
        operationType: OperationType,
        pack: String,
        withCell: Boolean = false,
        cell: String? = null,
        withTare: Boolean = false,
        tare: String? = null
    ): Either<Failure, Boolean> {
        return docDetailsRepository.hasPackTaskLeftDetails(
            docOutId = docOutId,
            operationType = operationType,
            pack = pack,
            withCell = withCell,
            cell = cell,
            withTare = withTare,
            tare = tare
        )
    }
}
