/*
 * Supplies BarcodesRepository to Koin by resolving AppDatabaseSource from the invoking scope and
 * handing it to BarcodesRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodesRepositoryDefinition :
    Function2<Scope, ParametersHolder, BarcodesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BarcodesRepository {
        // AppDatabaseSource must be resolvable in this scope when the object is invoked, or Koin's
        // get throws before any repository exists.
        return BarcodesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
