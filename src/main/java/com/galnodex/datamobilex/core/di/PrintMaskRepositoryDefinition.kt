/*
 * Builds the PrintMaskRepository for Koin by wrapping the scope's AppDatabaseSource in a
 * PrintMaskRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.PrintMaskRepository
import com.galnodex.datamobilex.data.db.PrintMaskRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrintMaskRepositoryDefinition :
    Function2<Scope, ParametersHolder, PrintMaskRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PrintMaskRepository {
        // The AppDatabaseSource comes from the scope handed to invoke, and Koin throws when that
        // scope cannot resolve one.
        return PrintMaskRepositoryImpl(
            scope.get<AppDatabaseSource>()
        )
    }
}
