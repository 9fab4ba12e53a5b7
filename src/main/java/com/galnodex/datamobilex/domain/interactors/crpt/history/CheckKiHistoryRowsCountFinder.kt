/*
 * Reports how many rows the Check Ki history store holds. It calls the repository and returns its
 * Either as is, so a failure reaches the caller as Left.
 */
package com.galnodex.datamobilex.domain.interactors.crpt.history

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository

/** Получить количество строк в хранилище истории проверок ki. */
class CheckKiHistoryRowsCountFinder(
    private val checkKiHistoryRepository: CheckKiHistoryRepository
) : SimpleUseCase {

    fun run(): Either<Failure, Int> {
        return checkKiHistoryRepository.getRowsCount()
    }

}
