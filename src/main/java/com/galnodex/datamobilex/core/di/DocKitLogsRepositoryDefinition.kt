package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.data.db.DocKitLogsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for [DocKitLogsRepository] which provides access to DocKits logs repository.
 *
 * @property injectedDatabaseSource source providing access to working database. Registered into dependency tree.
 */
internal object DocKitLogsRepositoryDefinition : Function2<Scope, ParametersHolder, DocKitLogsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : DocKitLogsRepository {
        // The database source is looked up by its AppDatabaseSource type; a missing definition
        // makes Koin throw before the repository is built.
        val injectedDatabaseSource = scope.get<AppDatabaseSource>()

        // The cast to DatabaseSource throws ClassCastException at resolution time if the resolved
        // object does not implement it.
        return DocKitLogsRepositoryImpl(
            databaseSource = injectedDatabaseSource as DatabaseSource,
        ) as DocKitLogsRepository
    }
}
