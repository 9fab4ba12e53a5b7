/*
 * Creates a GetCellForDocNoneUseCase, which takes no dependencies, so neither the scope nor the
 * parameters are consulted.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNoneUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCellForDocNoneUseCaseFactory : (Scope, ParametersHolder) -> GetCellForDocNoneUseCase {

    override fun invoke(scope: Scope, params: ParametersHolder): GetCellForDocNoneUseCase {
        // The use case is constructed directly with no Koin lookup, so this factory cannot fail on
        // a missing definition.
        return GetCellForDocNoneUseCase()
    }
}
