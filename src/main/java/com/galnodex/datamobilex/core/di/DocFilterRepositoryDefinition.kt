/*
 * Answers Koin's request for a DocFilterRepository with a DocFilterRepositoryImpl built on the
 * scope's AppDatabaseSource.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.data.db.DocFilterRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFilterRepositoryDefinition :
    Function2<Scope, ParametersHolder, DocFilterRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocFilterRepository {
        // If the scope has no AppDatabaseSource definition, Koin throws and no repository is
        // created.
        return DocFilterRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
