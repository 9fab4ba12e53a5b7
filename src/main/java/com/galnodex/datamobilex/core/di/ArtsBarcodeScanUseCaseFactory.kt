/*
 * Builds an ArtsBarcodeScanUseCase by pulling its five collaborators from the Koin scope it is
 * invoked on. One of them, FindArtsByBarcodeOrAttr1UseCase, is itself built by
 * FindArtsByBarcodeOrAttr1UseCaseFactory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.arts.FindArtsByBarcodeOrAttr1UseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.ArtsBarcodeScanUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArtsBarcodeScanUseCaseFactory :
    Function2<Scope, ParametersHolder, ArtsBarcodeScanUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): ArtsBarcodeScanUseCase {
        // Arguments are passed by position, so their order must track the constructor. A missing
        // definition makes Koin throw here.
        return ArtsBarcodeScanUseCase(
            scope.get<BarcodeTemplatesManager>(),
            scope.get<SettingsManager>(),
            scope.get<MarkingLocator>(),
            scope.get<LicenseProvider>(),
            scope.get<FindArtsByBarcodeOrAttr1UseCase>(),
        )
    }

}
