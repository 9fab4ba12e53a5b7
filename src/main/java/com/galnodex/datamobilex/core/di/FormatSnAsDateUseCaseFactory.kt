/*
 * Supplies Koin with a FormatSnAsDateUseCase that has no dependencies. The scope and the
 * parameters are ignored, and every invoke returns a new object.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormatSnAsDateUseCaseFactory : Function2<Scope, ParametersHolder, FormatSnAsDateUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): FormatSnAsDateUseCase {
        return FormatSnAsDateUseCase()
    }
}
