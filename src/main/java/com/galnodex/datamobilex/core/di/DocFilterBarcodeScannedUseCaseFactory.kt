/*
 * Builds DocFilterBarcodeScannedUseCase for Koin from fourteen collaborators, all resolved from
 * the same scope when the factory is invoked.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocFilterBarcodeScannedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFilterBarcodeScannedUseCaseFactory :
    Function2<Scope, ParametersHolder, DocFilterBarcodeScannedUseCase> {
    /**
     * Named arguments let each untyped scope.get() infer its target type from the constructor.
     * Adding a constructor parameter means adding an argument here and a matching Koin definition,
     * or resolution fails at runtime.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocFilterBarcodeScannedUseCase = DocFilterBarcodeScannedUseCase(
        barcodeTemplatesManager = scope.get(),
        settingsManager = scope.get(),
        licenseProvider = scope.get(),
        docDetailsRepository = scope.get(),
        markingLocator = scope.get(),
        getArtsOnBarcodeFromOnlineCatalogUseCase = scope.get(),
        docGetArtsOnBarcodeUseCase = scope.get(),
        getDataFromGsBarcodeUseCase = scope.get(),
        changeLocalDocStatusUseCase = scope.get(),
        canDoWorkAfterScanKmUseCase = scope.get(),
        resourcesProvider = scope.get(),
        saveArtAfterScanFromRemoteUseCase = scope.get(),
        getDataFromBarcodeByBarcodeTemplateUseCase = scope.get(),
        markFormatValidator = scope.get()
    )
}
