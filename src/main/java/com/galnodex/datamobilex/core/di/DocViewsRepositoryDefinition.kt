/*
 * Creates DocViewsRepository for Koin by resolving AppDatabaseSource from the supplied scope and
 * passing it to DocViewsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 over Scope and ParametersHolder gives this object the shape of a Koin
 * definition lambda, so it can be registered in place of one.
 */
internal object DocViewsRepositoryDefinition :
    Function2<Scope, ParametersHolder, DocViewsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocViewsRepository {
        return DocViewsRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
