/*
 * Builds a DeletePrintedMarkUseCase for Koin around the PrintKizsRepository resolved from the
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.interactors.DeletePrintedMarkUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeletePrintedMarkUseCaseFactory : Function2<Scope, ParametersHolder, DeletePrintedMarkUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeletePrintedMarkUseCase {
        // The same repository type is also fed to GetNewPrintMarkUseCase, so both use cases share
        // whatever instance the scope provides.
        return DeletePrintedMarkUseCase(
            scope.get(PrintKizsRepository::class, null, null)
        )
    }
}
