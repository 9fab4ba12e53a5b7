/*
 * Creates RemoveOutdatedServiceLogsUseCase with a single logs repository resolved from the Koin
 * scope that invokes the factory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.RemoveOutdatedServiceLogsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for RemoveOutdatedServiceLogsUseCase */
internal object RemoveOutdatedServiceLogsUseCaseFactory : Function2<Scope, ParametersHolder, RemoveOutdatedServiceLogsUseCase> {
    /**
     * If no definition for logsRepo's type exists in the scope, this lookup fails and no instance
     * is produced.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = RemoveOutdatedServiceLogsUseCase(
        logsRepo = scope.get()
    )
}
