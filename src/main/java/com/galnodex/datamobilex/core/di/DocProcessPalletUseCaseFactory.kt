/*
 * Constructs a DocProcessPalletUseCase with no arguments whenever Koin invokes this definition;
 * the scope is not consulted because the use case takes no injected collaborators.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPalletUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocProcessPalletUseCaseFactory :
    Function2<Scope, ParametersHolder, DocProcessPalletUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocProcessPalletUseCase {
        return DocProcessPalletUseCase()
    }
}
