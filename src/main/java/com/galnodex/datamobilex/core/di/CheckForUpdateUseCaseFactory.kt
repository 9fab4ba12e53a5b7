/*
 * Gives Koin a CheckForUpdateUseCase backed by the UpdatesRepository resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.update.CheckForUpdateUseCase
import com.galnodex.datamobilex.data.update.UpdatesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CheckForUpdateUseCaseFactory : (Scope, ParametersHolder) -> CheckForUpdateUseCase {
    /**
     * Whether this repository is shared with other use cases depends on how the scope defines it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckForUpdateUseCase =
        CheckForUpdateUseCase(scope.get<UpdatesRepository>())
}
