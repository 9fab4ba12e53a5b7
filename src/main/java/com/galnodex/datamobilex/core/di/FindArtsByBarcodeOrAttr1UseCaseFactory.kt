/*
 * Builds a FindArtsByBarcodeOrAttr1UseCase from settings, the arts and barcodes repositories and
 * the remote exchange provider, all taken from the Koin scope. ArtsBarcodeScanUseCaseFactory
 * requests this use case as one of its dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.FindArtsByBarcodeOrAttr1UseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FindArtsByBarcodeOrAttr1UseCaseFactory :
    Function2<Scope, ParametersHolder, FindArtsByBarcodeOrAttr1UseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): FindArtsByBarcodeOrAttr1UseCase {
        // The four arguments are positional, so their order must match the constructor.
        return FindArtsByBarcodeOrAttr1UseCase(
            scope.get<SettingsManager>(),
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<RemoteExchangeProvider>(),
        )
    }

}
