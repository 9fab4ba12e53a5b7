/*
 * Defines one suspend entry point that may send statistics and reports either a Failure or
 * UseCase.None.
 */
package com.galnodex.datamobilex.core.manager.statistics

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

interface OperationStatisticsSendRequestHandler {
    suspend fun handle(): Either<Failure, UseCase.None>
}
