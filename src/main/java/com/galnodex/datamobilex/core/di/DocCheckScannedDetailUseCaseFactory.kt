/*
 * Creates DocCheckScannedDetailUseCase from fourteen collaborators that are resolved out of the
 * Koin scope. Each collaborator is matched to its constructor parameter by type, and the call-time
 * parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckScannedDetailUseCaseFactory : Function2<Scope, ParametersHolder, DocCheckScannedDetailUseCase> {
    /**
     * Named arguments are evaluated in the order written, so the gets run top to bottom, and a
     * missing definition makes Koin throw at that argument before any instance exists. Two
     * arguments are the types that DocVerifyDocDetailQtyUseCaseFactory and
     * DocCheckInputMarkingDataForDetailUseCaseFactory build, so those must be resolvable in this
     * scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocCheckScannedDetailUseCase =
        DocCheckScannedDetailUseCase(
            licenseProvider = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            barcodesRepository = scope.get(),
            docDetailsRepository = scope.get(),
            settingsManager = scope.get(),
            snTypesRepository = scope.get(),
            formatSnAsDateUseCase = scope.get(),
            markingLocator = scope.get(),
            checkCorrectSnUseCase = scope.get(),
            snRepository = scope.get(),
            snRemoteRepository = scope.get(),
            getPreparedDataForSnLogicUseCase = scope.get(),
            getSnStepSettingsUseCase = scope.get(),
            docCheckInputMarkingDataForDetailUseCase = scope.get(),
        )
}
