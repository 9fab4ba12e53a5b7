/*
 * Builds a ClearDbTablesUseCase by pulling the database source, the users repository and local
 * storage out of the Koin scope passed to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearDbTablesUseCaseFactory : (Scope, ParametersHolder) -> ClearDbTablesUseCase {
    /**
     * Arguments are resolved left to right, so a missing definition for any of the three types
     * makes scope.get throw before the constructor runs; the parameters holder is not read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClearDbTablesUseCase {
        return ClearDbTablesUseCase(
            scope.get<AppDatabaseSource>(),
            scope.get<UsersRepository>(),
            scope.get<LocalStorageRepository>(),
        )
    }
}
