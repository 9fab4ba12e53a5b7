/*
 * Builds DocProcessUnknownComparedArtsUseCase around one DocUpdatePalletArtsUseCase resolved from
 * the Koin scope, the same dependency that the selected-arts processing factory uses.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocProcessUnknownComparedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocProcessUnknownComparedArtsUseCaseFactory :
    Function2<Scope, ParametersHolder, DocProcessUnknownComparedArtsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocProcessUnknownComparedArtsUseCase {
        // Whether this instance is shared with other consumers depends on how
        // DocUpdatePalletArtsUseCase is registered, not on this factory.
        return DocProcessUnknownComparedArtsUseCase(
            scope.get<DocUpdatePalletArtsUseCase>()
        )
    }
}
