/*
 * Builds a DocDetailRequestOpenFastAccessUseCase for Koin from three dependencies resolved from
 * the scope; the object itself is the function Koin calls.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailRequestOpenFastAccessUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailRequestOpenFastAccessUseCase {
    /**
     * The second argument is named it rather than params, and it is never read.
     */
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): DocDetailRequestOpenFastAccessUseCase =
        DocDetailRequestOpenFastAccessUseCase(
            licenseProvider = scope.get(),
            barcodesRepository = scope.get(),
            userRightsProvider = scope.get()
        )
}
