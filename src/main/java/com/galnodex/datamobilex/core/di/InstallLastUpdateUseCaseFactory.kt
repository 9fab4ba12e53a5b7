/*
 * Gives Koin an InstallLastUpdateUseCase that works through the UpdatesRepository resolved from
 * the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.update.InstallLastUpdateUseCase
import com.galnodex.datamobilex.data.update.UpdatesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InstallLastUpdateUseCaseFactory : (Scope, ParametersHolder) -> InstallLastUpdateUseCase {
    /**
     * This resolves the same repository type as CheckForUpdateUseCaseFactory; whether both get one
     * instance depends on how it is defined.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): InstallLastUpdateUseCase =
        InstallLastUpdateUseCase(scope.get<UpdatesRepository>())

}
