/*
 * Builds a DocEnterKizHandleKmUseCase for Koin from eight dependencies resolved from the scope,
 * three of them other use cases, so those use cases must also be resolvable from this scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocEnterKizHandleKmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEnterKizHandleKmUseCaseFactory :
    (Scope, ParametersHolder) -> DocEnterKizHandleKmUseCase {
    /**
     * All lookups run inside invoke, so a failing definition for any nested use case surfaces when
     * this use case is requested.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocEnterKizHandleKmUseCase =
        DocEnterKizHandleKmUseCase(
            markingLocator = scope.get(),
            licenseProvider = scope.get(),
            changeLocalDocStatusUseCase = scope.get(),
            resourcesProvider = scope.get(),
            getArtsOnBarcodeFromOnlineCatalogUseCase = scope.get(),
            barcodeTemplatesManager = scope.get(),
            settingsManager = scope.get(),
            saveArtAfterScanFromRemoteUseCase = scope.get()
        )
}
