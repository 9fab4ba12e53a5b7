/*
 * Clears the whole Check Ki history store by calling the repository and returns its success or
 * failure as is.
 */
package com.galnodex.datamobilex.domain.interactors.crpt.history

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository

/** Полностью удалить данные из хранилища истории проверок ki. */
class CheckKiAllHistoryDeleter(
    private val checkKiHistoryRepository: CheckKiHistoryRepository
) : SimpleUseCase {

    fun run(): Either<Failure, UseCase.None> {
        // There is no extra handling here, so a Left from the repository reaches the caller
        // unchanged.
        return checkKiHistoryRepository.deleteAll()
    }

}
