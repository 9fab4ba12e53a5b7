/*
 * Builds a DocBindBarcodeToArtUseCase for Koin from four dependencies resolved out of the given
 * scope: the article and barcode repositories, the settings manager and the remote exchange
 * provider. Parameters passed at lookup are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocBindBarcodeToArtUseCaseFactory : Function2<Scope, ParametersHolder, DocBindBarcodeToArtUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocBindBarcodeToArtUseCase {
        // Each scope.get throws if its type has no binding in the scope, so all four types must be
        // registered before this factory is used.
        return DocBindBarcodeToArtUseCase(
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>()
        )
    }
}
