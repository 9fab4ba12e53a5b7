/*
 * Builds PrintKizsRepository for Koin by passing the scope's AppDatabaseSource to
 * PrintKizsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.data.db.PrintKizsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrintKizsRepositoryDefinition :
    Function2<Scope, ParametersHolder, PrintKizsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PrintKizsRepository {
        // The dependency is fetched from the scope passed at each invocation rather than held in
        // this object, so the object keeps no state and can be invoked repeatedly.
        return PrintKizsRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>(),
        )
    }
}
