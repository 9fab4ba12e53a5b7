/*
 * Builds a SetDocStartedUseCase around the DocsRepository resolved from a Koin scope.
 * ChangeLocalDocStatusUseCaseFactory passes the result as its second constructor argument.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.SetDocStartedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [SetDocStartedUseCase] для документов.
 */
internal object SetDocStartedUseCaseFactory :
    Function2<Scope, ParametersHolder, SetDocStartedUseCase?> {
    /**
     * Needs only DocsRepository, like SetDocViewedUseCaseFactory and
     * DocUpdateLocalStatusUseCaseFactory.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): SetDocStartedUseCase {
        // The repository comes from the unqualified DocsRepository definition.
        return SetDocStartedUseCase(
            scope.get(clazz = DocsRepository::class, qualifier = null, parameters = null)
        )
    }
}
