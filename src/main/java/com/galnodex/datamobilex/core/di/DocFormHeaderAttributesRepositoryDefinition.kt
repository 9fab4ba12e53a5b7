/*
 * Wires DocFormHeaderAttributesRepositoryImpl to the AppDatabaseSource held in the Koin scope, in
 * the same way as the other database-backed repository definitions here.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFormHeaderAttributesRepositoryDefinition : Function2<Scope, ParametersHolder, DocFormHeaderAttributesRepository> {
    /**
     * A new instance is returned on each call; whether it is shared depends on how Koin registers
     * this definition.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocFormHeaderAttributesRepository = DocFormHeaderAttributesRepositoryImpl(
        databaseSource = scope.get(AppDatabaseSource::class),
    )
}
