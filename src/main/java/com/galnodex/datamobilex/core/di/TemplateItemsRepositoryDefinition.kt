/*
 * Produces a TemplateItemsRepository for Koin by giving TemplateItemsRepositoryImpl the
 * AppDatabaseSource resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.TemplateItemsRepository
import com.galnodex.datamobilex.data.db.TemplateItemsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplateItemsRepositoryDefinition :
    Function2<Scope, ParametersHolder, TemplateItemsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TemplateItemsRepository {
        // The explicit type argument makes Koin look up AppDatabaseSource in the given scope, and
        // Koin throws if that lookup fails.
        return TemplateItemsRepositoryImpl(
            scope.get<AppDatabaseSource>()
        )
    }
}
