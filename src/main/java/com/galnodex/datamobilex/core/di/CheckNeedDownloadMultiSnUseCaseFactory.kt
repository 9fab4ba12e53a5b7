/*
 * Lets Koin create CheckNeedDownloadMultiSnUseCase by resolving docDetailsRepo and snTypesRepo
 * from the supplied scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.CheckNeedDownloadMultiSnUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin factory definition for CheckNeedDownloadMultiSnUseCase */
internal object CheckNeedDownloadMultiSnUseCaseFactory : Function2<Scope, ParametersHolder, CheckNeedDownloadMultiSnUseCase> {
    /**
     * Named arguments bind by parameter name, so reordering these lines changes nothing, and the
     * ParametersHolder is ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = CheckNeedDownloadMultiSnUseCase(
        docDetailsRepo = scope.get(),
        snTypesRepo = scope.get()
    )
}
