/*
 * Turns a Koin scope into a PacksRepository by resolving AppDatabaseSource and constructing
 * PacksRepositoryImpl around it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.data.db.PacksRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PacksRepositoryDefinition : Function2<Scope, ParametersHolder, PacksRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PacksRepository {
        // The lookup uses Koin's typed get, so it resolves the binding registered for
        // AppDatabaseSource exactly, and a failed lookup throws.
        return PacksRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
