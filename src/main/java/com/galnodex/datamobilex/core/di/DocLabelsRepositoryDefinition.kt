/*
 * Builds the DocLabelsRepository for Koin by passing the scope's AppDatabaseSource to a new
 * DocLabelsRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocLabelsRepositoryDefinition :
    Function2<Scope, ParametersHolder, DocLabelsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocLabelsRepository {
        // Looks up AppDatabaseSource by its explicit type in the scope supplied to invoke.
        return DocLabelsRepositoryImpl(scope.get<AppDatabaseSource>())
    }
}
