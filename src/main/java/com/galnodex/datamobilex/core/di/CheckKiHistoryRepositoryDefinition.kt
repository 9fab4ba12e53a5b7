/*
 * Builds the CheckKi history repository for Koin from the database source in the scope, and
 * exposes only the repository interface.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition, build CheckKi history repository with dependencies
 */
internal object CheckKiHistoryRepositoryDefinition : (Scope, ParametersHolder) -> CheckKiHistoryRepository {
    /**
     * The explicit return type hides CheckKiHistoryRepositoryImpl from injection sites. A missing
     * AppDatabaseSource makes scope.get throw before anything is created.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CheckKiHistoryRepository = CheckKiHistoryRepositoryImpl(
        databaseSource = scope.get<AppDatabaseSource>()
    )
}
