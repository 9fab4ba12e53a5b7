/*
 * Builds TemplateRolesRepository for Koin from the AppDatabaseSource found in the invoking scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplateRolesRepositoryDefinition :
    Function2<Scope, ParametersHolder, TemplateRolesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): TemplateRolesRepository {
        // The instance is returned typed as the interface, so callers depend on
        // TemplateRolesRepository rather than on TemplateRolesRepositoryImpl.
        return TemplateRolesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
