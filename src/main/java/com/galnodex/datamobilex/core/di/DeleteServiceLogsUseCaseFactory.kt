/*
 * Builds a DeleteServiceLogsUseCase from the service logs repository resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ServiceLogsRepository
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteServiceLogsUseCaseFactory :
    Function2<Scope, ParametersHolder, DeleteServiceLogsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeleteServiceLogsUseCase {
        // Each invocation of this object constructs a new use case instance.
        return DeleteServiceLogsUseCase(
            scope.get<ServiceLogsRepository>(),
        )
    }

}
