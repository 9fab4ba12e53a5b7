/*
 * Koin definition function for DocDetailCheckLimitUseCase. The use case takes no constructor
 * arguments, so the scope and parameters go unused and each call returns a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailCheckLimitUseCaseFactory : Function2<Scope, ParametersHolder, DocDetailCheckLimitUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocDetailCheckLimitUseCase =
        DocDetailCheckLimitUseCase()
}
