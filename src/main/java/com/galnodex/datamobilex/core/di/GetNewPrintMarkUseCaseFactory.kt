/*
 * Builds a GetNewPrintMarkUseCase for Koin around the PrintKizsRepository resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.interactors.GetNewPrintMarkUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetNewPrintMarkUseCaseFactory : Function2<Scope, ParametersHolder, GetNewPrintMarkUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetNewPrintMarkUseCase {
        // The repository type here is the same one given to DeletePrintedMarkUseCase, so new and
        // deleted marks go through one source.
        return GetNewPrintMarkUseCase(
            scope.get(PrintKizsRepository::class, null, null)
        )
    }
}
