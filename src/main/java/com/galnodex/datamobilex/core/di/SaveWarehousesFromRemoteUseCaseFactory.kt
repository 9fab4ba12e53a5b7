/*
 * Builds SaveWarehousesFromRemoteUseCase for Koin around the WarehousesRepository found in the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.domain.interactors.warehouse.SaveWarehousesFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveWarehousesFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveWarehousesFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveWarehousesFromRemoteUseCase {
        // The repository is fetched from the scope each time this runs, with no qualifier, so it
        // follows the default binding.
        return SaveWarehousesFromRemoteUseCase(scope.get(WarehousesRepository::class, null, null))
    }
}
