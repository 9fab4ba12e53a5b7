/*
 * Builds the DocsRepository for Koin from two dependencies of the requesting scope, the second
 * being the AppDatabaseSource.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.DocsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocsRepositoryDefinition : Function2<Scope, ParametersHolder, DocsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocsRepository {
        // The first get() takes its type from the constructor, while the second names
        // AppDatabaseSource explicitly.
        return DocsRepositoryImpl(scope.get(), scope.get<AppDatabaseSource>())
    }
}
