/*
 * Builds an SNDocFormatUseCase for Koin by injecting the SnTypesRepository resolved from the
 * calling scope, looked up by class with no qualifier.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SNDocFormatUseCaseFactory : Function2<Scope, ParametersHolder, SNDocFormatUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SNDocFormatUseCase {
        return SNDocFormatUseCase(
            scope.get(SnTypesRepository::class, null, null)
        )
    }
}
