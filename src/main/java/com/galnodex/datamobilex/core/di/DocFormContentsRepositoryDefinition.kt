/*
 * Produces the form-contents repository by resolving the database source from the scope and
 * wrapping it in DocFormContentsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.data.db.DocFormContentsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [DocFormContentsRepository]: the values entered on the
 * document's additional-form steps, kept in the working database.
 */
internal object DocFormContentsRepositoryDefinition : Function2<Scope, ParametersHolder, DocFormContentsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : DocFormContentsRepository {
        // The lookup is by AppDatabaseSource, so a definition bound only to DatabaseSource would
        // not match and scope.get would throw.
        val injectedDatabaseSource = scope.get<AppDatabaseSource>()

        return DocFormContentsRepositoryImpl(
            databaseSource = injectedDatabaseSource as DatabaseSource,
        ) as DocFormContentsRepository
    }
}
