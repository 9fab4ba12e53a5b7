/*
 * Builds GetDataFromNfcNdefMessageUseCase for the DI container. The use case takes no
 * dependencies, so scope and parameters go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.nfc.GetDataFromNfcNdefMessageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetDataFromNfcNdefMessageUseCaseFactory : Function2<Scope, ParametersHolder, GetDataFromNfcNdefMessageUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDataFromNfcNdefMessageUseCase {
        // Each invocation constructs a new instance.
        return GetDataFromNfcNdefMessageUseCase()
    }
}
