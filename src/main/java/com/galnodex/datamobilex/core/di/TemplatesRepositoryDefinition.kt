/*
 * Provides TemplatesRepository to Koin by resolving AppDatabaseSource and constructing
 * TemplatesRepositoryImpl around it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplatesRepositoryDefinition :
    Function2<Scope, ParametersHolder, TemplatesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TemplatesRepository {
        // Each invocation yields a fresh TemplatesRepositoryImpl that wraps whatever
        // AppDatabaseSource the scope resolves at that moment.
        return TemplatesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
