/*
 * Builds the barcode-templates repository for Koin by resolving AppDatabaseSource from the given
 * scope and wrapping it in BarcodeTemplatesRepositoryImpl.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodeTemplatesRepositoryDefinition :
    Function2<Scope, ParametersHolder, BarcodeTemplatesRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BarcodeTemplatesRepository {
        // A new implementation is constructed on each invocation, and Koin's typed get throws if
        // the scope cannot resolve an AppDatabaseSource.
        return BarcodeTemplatesRepositoryImpl(
            databaseSource = scope.get<AppDatabaseSource>()
        )
    }
}
