/*
 * Builds DocDetailsRepository for Koin from two scope dependencies, AppDatabaseSource and
 * ResourcesProvider, which are passed by name to DocDetailsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailsRepositoryDefinition :
    Function2<Scope, ParametersHolder, DocDetailsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocDetailsRepository {
        // Both dependencies come from the same scope and are resolved in the order written,
        // database source first; if either has no binding, get throws and no repository is
        // created.
        return DocDetailsRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>(),
            resourcesProvider = scope.get<ResourcesProvider>()
        )
    }
}
