/*
 * Builds DocProcessScopeOfSelectedArtsUseCase around a single DocUpdatePalletArtsUseCase taken
 * from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocProcessScopeOfSelectedArtsUseCaseFactory :
    Function2<Scope, ParametersHolder, DocProcessScopeOfSelectedArtsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocProcessScopeOfSelectedArtsUseCase {
        // Resolving DocUpdatePalletArtsUseCase here in turn pulls in that use case's own thirteen
        // dependencies, so a missing one makes this definition fail too.
        return DocProcessScopeOfSelectedArtsUseCase(
            scope.get<DocUpdatePalletArtsUseCase>()
        )
    }
}
