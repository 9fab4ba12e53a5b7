/*
 * Builds a DeleteNetworkLogsUseCase whose only dependency, the local storage repository, is
 * resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteNetworkLogsUseCaseFactory :
    Function2<Scope, ParametersHolder, DeleteNetworkLogsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeleteNetworkLogsUseCase {
        // Koin throws if no LocalStorageRepository definition is visible from this scope.
        return DeleteNetworkLogsUseCase(
            scope.get<LocalStorageRepository>(),
        )
    }

}
