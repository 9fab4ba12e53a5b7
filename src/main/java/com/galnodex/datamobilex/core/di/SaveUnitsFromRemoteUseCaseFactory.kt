/*
 * Provides Koin with SaveUnitsFromRemoteUseCase instances wired to the scope's UnitsRepository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.interactors.unit.SaveUnitsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveUnitsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveUnitsFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveUnitsFromRemoteUseCase {
        // Resolution uses the default binding, with no qualifier and no injected parameters.
        return SaveUnitsFromRemoteUseCase(scope.get(UnitsRepository::class, null, null))
    }
}
