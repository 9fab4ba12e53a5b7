/*
 * Creates DocGetArtsOnBarcodeUseCase from fourteen collaborators resolved out of the Koin scope.
 * Each is matched to its constructor parameter by type, with the call-time parameters ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetArtsOnBarcodeUseCaseFactory : Function2<Scope, ParametersHolder, DocGetArtsOnBarcodeUseCase> {
    /**
     * scope.get() runs once per argument, in the written order. If any type has no definition,
     * Koin throws and no instance is built, and the whole resolution repeats on every invoke.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocGetArtsOnBarcodeUseCase =
        DocGetArtsOnBarcodeUseCase(
            remoteExchangeProvider = scope.get(),
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            markingLocator = scope.get(),
            getArtsOnBarcodeFromOnlineCatalogUseCase = scope.get(),
            docCreateArtUseCase = scope.get(),
            onArtScanUseCase = scope.get(),
            docDetailsRepository = scope.get(),
            artsRepository = scope.get(),
            barcodesRepository = scope.get(),
            changeLocalDocStatusUseCase = scope.get(),
            barcodeTemplatesManager = scope.get(),
            networkManager = scope.get(),
            saveArtAfterScanFromRemoteUseCase = scope.get(),
        )
}
