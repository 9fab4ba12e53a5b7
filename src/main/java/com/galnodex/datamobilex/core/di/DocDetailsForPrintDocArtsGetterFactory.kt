/*
 * Koin definition for DocDetailsForPrintDocArtsGetter. Its only dependency is the doc-details
 * repository, resolved from the scope by the constructor's parameter type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailsForPrintDocArtsGetterFactory :
    (Scope, ParametersHolder) -> DocDetailsForPrintDocArtsGetter {
    override fun invoke(
        scope: Scope, params: ParametersHolder
    ): DocDetailsForPrintDocArtsGetter =
        DocDetailsForPrintDocArtsGetter(
            docDetailsRepository = scope.get(),
        )
}
