/*
 * Builds the remote barcode interactor for Koin by taking the art-scan use case and the
 * save-after-remote-scan use case from the calling scope and passing them to the implementation's
 * constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractorImpl
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodesArtsFromRemoteInteractorFactory : Function2<Scope, ParametersHolder, BarcodesArtsFromRemoteInteractor> {
    override fun invoke(scope: Scope, params: ParametersHolder): BarcodesArtsFromRemoteInteractor {
        // The arguments are positional, so the two lookups must stay in the order the constructor
        // declares them, and a missing definition makes the Koin lookup throw.
        return BarcodesArtsFromRemoteInteractorImpl(
            scope.get<OnArtScanUseCase>(),
            scope.get<SaveArtAfterScanFromRemoteUseCase>()
        )
    }
}
