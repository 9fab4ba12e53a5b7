/*
 * Builds DocDetailCheckTaskForChangeQtyUseCase from the license provider, the document detail
 * repository and the logger found in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskForChangeQtyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailCheckTaskForChangeQtyUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailCheckTaskForChangeQtyUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocDetailCheckTaskForChangeQtyUseCase {
        // Every argument is requested by its own explicit type. A change to the constructor's
        // parameter types or order therefore shows up here as a compile error.
        return DocDetailCheckTaskForChangeQtyUseCase(
            scope.get<LicenseProvider>(),
            scope.get<DocDetailsRepository>(),
            scope.get<Logger>()
        )
    }
}
