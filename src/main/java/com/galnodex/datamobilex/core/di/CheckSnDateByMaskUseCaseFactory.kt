/*
 * Supplies Koin with a CheckSnDateByMaskUseCase, which takes no dependencies. Neither the scope
 * nor the parameters are read, and each invoke returns a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnDateByMaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckSnDateByMaskUseCaseFactory : Function2<Scope, ParametersHolder, CheckSnDateByMaskUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckSnDateByMaskUseCase {
        return CheckSnDateByMaskUseCase()
    }
}
