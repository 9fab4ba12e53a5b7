/*
 * Builds a BarcodesArtsFromRemoteInteractorImpl from two use cases it looks up in a Koin scope.
 * The object is a function of a scope and a parameter holder, so it fits where Koin expects a
 * definition. Each call produces a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractorImpl
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodesArtsFromRemoteInteractorImplFactory :
    Function2<Scope, ParametersHolder, BarcodesArtsFromRemoteInteractorImpl> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): BarcodesArtsFromRemoteInteractorImpl =
        BarcodesArtsFromRemoteInteractorImpl(
            onArtScanUseCase = scope.get<OnArtScanUseCase>(),
            saveArtAfterScanFromRemoteUseCase = scope.get<SaveArtAfterScanFromRemoteUseCase>(),
        )
}
