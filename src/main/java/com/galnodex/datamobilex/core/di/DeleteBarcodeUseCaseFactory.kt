/*
 * Builds a DeleteBarcodeUseCase from the settings manager, the remote exchange provider and the
 * barcodes repository, each looked up in the Koin scope passed to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.barcode.DeleteBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteBarcodeUseCaseFactory : (Scope, ParametersHolder) -> DeleteBarcodeUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteBarcodeUseCase {
        // If any of the three lookups finds no definition, Koin throws and no use case is created.
        return DeleteBarcodeUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<BarcodesRepository>(),
        )
    }
}
