/*
 * Gives Koin a factory function for GetYaDiskTokenFromUriUseCase. The use case takes no
 * dependencies, so neither the scope nor the parameters are read, and each call simply constructs
 * a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.GetYaDiskTokenFromUriUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetYaDiskTokenFromUriUseCaseFactory :
    Function2<Scope, ParametersHolder, GetYaDiskTokenFromUriUseCase>,
    Lambda<GetYaDiskTokenFromUriUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetYaDiskTokenFromUriUseCase =
        GetYaDiskTokenFromUriUseCase()
}
