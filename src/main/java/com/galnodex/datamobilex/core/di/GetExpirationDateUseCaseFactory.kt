/*
 * Gives Koin a stateless factory function that builds GetExpirationDateUseCase around the
 * SnTypesRepository resolved from the calling scope. Injection parameters are ignored, and the
 * lookup throws if no unqualified SnTypesRepository definition is registered.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.interactors.sn.GetExpirationDateUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetExpirationDateUseCaseFactory :
    Function2<Scope, ParametersHolder, GetExpirationDateUseCase>,
    Lambda<GetExpirationDateUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetExpirationDateUseCase =
        GetExpirationDateUseCase(
            scope.get<SnTypesRepository>(SnTypesRepository::class, null, null),
        )
}
