/*
 * Creates DecodeAlcocodeFromExciseBarcodeIfNeededUseCase through its no-argument constructor
 * whenever Koin invokes the factory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for DecodeAlcocodeFromExciseBarcodeIfNeededUseCase */
internal object DecodeAlcocodeFromExciseBarcodeIfNeededUseCaseFactory : Function2<Scope, ParametersHolder, DecodeAlcocodeFromExciseBarcodeIfNeededUseCase> {
    /**
     * Neither scope nor params is used, so the result never depends on the calling scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = DecodeAlcocodeFromExciseBarcodeIfNeededUseCase()
}
