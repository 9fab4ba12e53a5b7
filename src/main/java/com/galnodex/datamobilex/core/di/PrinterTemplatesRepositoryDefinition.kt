/*
 * Supplies PrinterTemplatesRepository to Koin, building PrinterTemplatesRepositoryImpl on the
 * AppDatabaseSource resolved from the given scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because this object has no state and matches Koin's definition signature, it can be passed
 * directly wherever a definition for PrinterTemplatesRepository is expected.
 */
internal object PrinterTemplatesRepositoryDefinition :
    Function2<Scope, ParametersHolder, PrinterTemplatesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PrinterTemplatesRepository {
        return PrinterTemplatesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>(),
        )
    }
}
