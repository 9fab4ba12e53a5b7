/*
 * Builds a SetDocViewedUseCase from the scope's DocsRepository. ChangeLocalDocStatusUseCaseFactory
 * takes the result as its third constructor argument.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.SetDocViewedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [SetDocViewedUseCase] для документов.
 */
internal object SetDocViewedUseCaseFactory :
    Function2<Scope, ParametersHolder, SetDocViewedUseCase?> {
    /**
     * Mirrors SetDocStartedUseCaseFactory; only the constructed type differs.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): SetDocViewedUseCase {
        // Constructs a new use case on each call; whether Koin reuses it depends on how this
        // factory is registered.
        return SetDocViewedUseCase(
            scope.get(clazz = DocsRepository::class, qualifier = null, parameters = null)
        )
    }
}
