package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ServiceLogsRepository

/**
 * 1. Проверяем параметр days
 * 2. Если больше нуля удаляем устаревшие логи
 * 3. Если дней ноль или меньше - просто возвращаем Success
 */

class RemoveOutdatedServiceLogsUseCase(
    private val logsRepo: ServiceLogsRepository,
) : UseCase<Boolean, RemoveOutdatedServiceLogsParams>() {

    override suspend fun run(params: RemoveOutdatedServiceLogsParams): Either<Failure, Boolean> {
        // Zero or negative days disables cleanup: the repository is not called, nothing is
        // deleted, and the call still reports success.
        return if (params.days > 0) {
            logsRepo.removeOutdatedLogs(params.days)
        } else {
            Either.Right(true)
        }
    }
}
