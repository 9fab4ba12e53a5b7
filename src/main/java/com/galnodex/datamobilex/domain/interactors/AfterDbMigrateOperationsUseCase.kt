/*
 * Runs follow-up work after a database migration, choosing steps only by the target version.
 * Reaching version 3 creates the default dashboard blocks, and reaching version 9 creates the
 * quick-actions block. Results from these steps are not checked, so run always returns None as
 * success.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Операции после миграции базы данных.
 */
class AfterDbMigrateOperationsUseCase(
    private val createDefaultDashboardBlocksUseCase: CreateDefaultDashboardBlocksUseCase,
    private val createQuickActionsDashboardBlockUseCase: CreateQuickActionsDashboardBlockUseCase,
) : UseCase<UseCase.None, AfterDbMigrateOperationsUseCase.Params>() {

    /**
     * from is carried but never read; only to decides which steps run.
     */
    data class Params(val from: Int, val to: Int)

    override suspend fun run(params: Params): Either<Failure, None> {
        /**
         * An exact match is needed, so a call with to = 4 runs neither step.
         */
        if (params.to == 3)
            afterVersion3Migration()

        if (params.to == 9)
            afterVersion9Migration()

        return None.toRight()
    }

    /** Опреации после миграции базы данных на версию 3. */
    private suspend fun afterVersion3Migration() {
        createDefaultDashboardBlocksUseCase.run()
    }

    /** Опреации после миграции базы данных на версию 9. */
    private suspend fun afterVersion9Migration() {
        createQuickActionsDashboardBlockUseCase.run()
    }
}
