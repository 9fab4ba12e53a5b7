/*
 * Tells Koin how to build the form contents repository: invoke resolves the database source from
 * the scope it is given and wraps it in FormContentsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.data.db.FormContentsRepositoryImpl


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormContentsRepositoryDefinition :
    Function2<Scope, ParametersHolder, FormContentsRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): FormContentsRepository {
        // Callers get only the FormContentsRepository interface, and scope.get throws if no
        // AppDatabaseSource definition can be resolved.
        return FormContentsRepositoryImpl(
            scope.get<AppDatabaseSource>(),
        )
    }
}
