/*
 * Supplies SelectiveCheckPackLogsRepositoryImpl with the database source resolved from the Koin
 * scope, the same single-dependency pattern as the roles and widget repositories.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectiveCheckPackLogsRepositoryDefinition : Function2<Scope, ParametersHolder, SelectiveCheckPackLogsRepository> {
    /**
     * Invoking it twice yields two separate instances.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SelectiveCheckPackLogsRepository = SelectiveCheckPackLogsRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
