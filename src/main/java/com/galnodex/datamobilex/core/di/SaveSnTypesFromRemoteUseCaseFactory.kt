/*
 * Builds SaveSnTypesFromRemoteUseCase for Koin from the SnTypesRepository resolved in the
 * requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.interactors.sn.SaveSnTypesFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveSnTypesFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveSnTypesFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveSnTypesFromRemoteUseCase {
        // The default, unqualified SnTypesRepository is used, and Koin raises an error if it has
        // no such definition.
        return SaveSnTypesFromRemoteUseCase(scope.get(SnTypesRepository::class, null, null))
    }
}
