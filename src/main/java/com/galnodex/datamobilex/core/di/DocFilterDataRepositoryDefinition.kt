/*
 * Produces a DocFilterDataRepository for Koin by giving DocFilterDataRepositoryImpl the
 * AppDatabaseSource resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.data.db.DocFilterDataRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFilterDataRepositoryDefinition :
    Function2<Scope, ParametersHolder, DocFilterDataRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocFilterDataRepository {
        // Resolution goes through the scope passed in by Koin, so scoped definitions of
        // AppDatabaseSource apply.
        return DocFilterDataRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
