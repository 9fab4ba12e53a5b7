/*
 * Builds a DocCheckFindArtListUseCase for Koin. The object has the Function2<Scope,
 * ParametersHolder, T> shape of a Koin definition, and each call resolves four collaborators from
 * the given scope and returns a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckFindArtListUseCaseFactory : Function2<Scope, ParametersHolder, DocCheckFindArtListUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocCheckFindArtListUseCase =
        DocCheckFindArtListUseCase(
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            barcodeTemplatesManager = scope.get(),
            docGetDataFromGsBarcodeUseCase = scope.get(),
        )
}
