/*
 * Builds a DocUpdateLocalStatusUseCase around the DocsRepository taken from a Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdateLocalStatusUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [DocUpdateLocalStatusUseCase] для документов.
 */
internal object DocUpdateLocalStatusUseCaseFactory :
    Function2<Scope, ParametersHolder, DocUpdateLocalStatusUseCase?> {
    /**
     * Resolves the default DocsRepository on every call. ChangeLocalDocStatusUseCaseFactory takes
     * the result as its first constructor argument.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): DocUpdateLocalStatusUseCase {
        // There is only one argument, so no ordering rule applies.
        return DocUpdateLocalStatusUseCase(
            scope.get(clazz = DocsRepository::class, qualifier = null, parameters = null)
        )
    }
}
