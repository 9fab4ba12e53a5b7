/*
 * Reads one page of Check Ki history rows by passing limit and offset unchanged to the
 * repository's paged query and returning its result.
 */
package com.galnodex.datamobilex.domain.interactors.crpt.history

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem

/** Найти часть строк истории проверок ki в хранилище. */
class CheckKiHistoryRowsFinder(
    private val checkKiHistoryRepository: CheckKiHistoryRepository
) : SimpleUseCase {

    /**
     * Nothing here checks the bounds, so a zero or negative limit or offset reaches the repository
     * as given.
     */
    fun run(limit: Int, offset: Int): Either<Failure, List<CheckKiHistoryItem>> {
        return checkKiHistoryRepository.getCheckKiHistoryPagedList(
            limit, offset
        )
    }

}
