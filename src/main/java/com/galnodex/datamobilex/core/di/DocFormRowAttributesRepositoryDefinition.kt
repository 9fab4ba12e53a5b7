/*
 * Provides DocFormRowAttributesRepositoryImpl, whose only dependency is the AppDatabaseSource
 * resolved from the Koin scope by its class.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFormRowAttributesRepositoryDefinition : Function2<Scope, ParametersHolder, DocFormRowAttributesRepository> {
    /**
     * The parameters holder is accepted only to fit the Function2 signature and is never read.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocFormRowAttributesRepository = DocFormRowAttributesRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
