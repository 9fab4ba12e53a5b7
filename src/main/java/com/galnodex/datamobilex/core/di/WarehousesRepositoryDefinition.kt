/*
 * Provides a WarehousesRepositoryImpl backed by the application's database source, taken from the
 * calling Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.db.WarehousesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for [WarehousesRepository].
 *
 * @property injectedDatabaseSource database source to interact with working database.
 */
internal object WarehousesRepositoryDefinition : Function2<Scope, ParametersHolder, WarehousesRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : WarehousesRepository {
        // The source is looked up as AppDatabaseSource but passed on as DatabaseSource. The cast
        // throws ClassCastException during resolution if the registered object is not a
        // DatabaseSource.
        val injectedDatabaseSource = scope.get<AppDatabaseSource>()

        return WarehousesRepositoryImpl(
            databaseSource = injectedDatabaseSource as DatabaseSource,
        ) as WarehousesRepository
    }
}
