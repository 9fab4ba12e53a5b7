/*
 * Supplies Koin with a DocDetailDeleteArtFromDocUseCase. Its four dependencies are resolved from
 * the scope, and each scope.get() infers its type from the named constructor parameter.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailDeleteArtFromDocUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailDeleteArtFromDocUseCase> {
    /**
     * Parameters passed at injection time are not used.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocDetailDeleteArtFromDocUseCase = DocDetailDeleteArtFromDocUseCase(
        docDetailsRepository = scope.get(),
        docFormRowAttributesRepository = scope.get(),
        docDetailDeleteAllQtyArtUseCase = scope.get(),
        markingLocator = scope.get()
    )
}
