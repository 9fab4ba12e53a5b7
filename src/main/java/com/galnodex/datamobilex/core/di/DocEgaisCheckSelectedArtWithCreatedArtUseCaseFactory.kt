/*
 * Provides DocEgaisCheckSelectedArtWithCreatedArtUseCase, whose only dependency is
 * DocProcessScopeOfSelectedArtsUseCase taken from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocEgaisCheckSelectedArtWithCreatedArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEgaisCheckSelectedArtWithCreatedArtUseCaseFactory :
    Function2<Scope, ParametersHolder, DocEgaisCheckSelectedArtWithCreatedArtUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocEgaisCheckSelectedArtWithCreatedArtUseCase {
        // If that dependency has no definition, get throws and this factory returns nothing.
        return DocEgaisCheckSelectedArtWithCreatedArtUseCase(
            scope.get<DocProcessScopeOfSelectedArtsUseCase>(),
        )
    }
}
