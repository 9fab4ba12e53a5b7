/*
 * Answers Koin's request for a TemplateFiltersRepository with a TemplateFiltersRepositoryImpl
 * built on the AppDatabaseSource the scope provides.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplateFiltersRepositoryDefinition :
    Function2<Scope, ParametersHolder, TemplateFiltersRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TemplateFiltersRepository {
        // The scope must be able to resolve an AppDatabaseSource at this point, or Koin throws and
        // nothing is returned.
        return TemplateFiltersRepositoryImpl(
            scope.get<AppDatabaseSource>()
        )
    }
}
