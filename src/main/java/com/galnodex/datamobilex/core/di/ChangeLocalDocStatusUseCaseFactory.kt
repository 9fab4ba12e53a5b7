/*
 * Builds a ChangeLocalDocStatusUseCase from three smaller document use cases resolved from a Koin
 * scope. In this package, each of those three is built from a DocsRepository alone, by
 * DocUpdateLocalStatusUseCaseFactory, SetDocStartedUseCaseFactory and SetDocViewedUseCaseFactory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdateLocalStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetDocStartedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetDocViewedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [ChangeLocalDocStatusUseCase] для документов.
 */
internal object ChangeLocalDocStatusUseCaseFactory :
    Function2<Scope, ParametersHolder, ChangeLocalDocStatusUseCase?> {
    /**
     * Each call resolves all three dependencies again. Qualifier and parameters are null, so only
     * the default definition of each type is used.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): ChangeLocalDocStatusUseCase {
        // The order must follow the constructor: the local status updater, then the started use
        // case, then the viewed use case.
        return ChangeLocalDocStatusUseCase(
            scope.get(
                clazz = DocUpdateLocalStatusUseCase::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(clazz = SetDocStartedUseCase::class, qualifier = null, parameters = null),
            scope.get(clazz = SetDocViewedUseCase::class, qualifier = null, parameters = null)
        )
    }
}
