/*
 * Builds a DocHandleKmUseCase for Koin; it takes the same dependencies as
 * DocEnterKizHandleKmUseCase, except that docDetailsRepository takes the place of
 * barcodeTemplatesManager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocHandleKmUseCaseFactory : (Scope, ParametersHolder) -> DocHandleKmUseCase {
    /**
     * Every dependency is fetched from the scope by type inference on its named parameter; the
     * parameters holder is not used.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocHandleKmUseCase =
        DocHandleKmUseCase(
            markingLocator = scope.get(),
            licenseProvider = scope.get(),
            getArtsOnBarcodeFromOnlineCatalogUseCase = scope.get(),
            docDetailsRepository = scope.get(),
            changeLocalDocStatusUseCase = scope.get(),
            resourcesProvider = scope.get(),
            settingsManager = scope.get(),
            saveArtAfterScanFromRemoteUseCase = scope.get()
        )
}
