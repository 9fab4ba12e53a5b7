/*
 * Creates the ClientsRepository for Koin, handing ClientsRepositoryImpl the AppDatabaseSource that
 * the calling scope resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.ClientsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientsRepositoryDefinition :
    Function2<Scope, ParametersHolder, ClientsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClientsRepository {
        // The explicit type argument picks the AppDatabaseSource definition, and a missing
        // definition makes Koin throw here.
        return ClientsRepositoryImpl(
            scope.get<AppDatabaseSource>()
        )
    }
}
