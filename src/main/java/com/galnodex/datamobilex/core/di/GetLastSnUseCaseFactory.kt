/*
 * Builds a GetLastSnUseCase for Koin by injecting the SnRepository resolved from the scope. The
 * ParametersHolder is ignored, and each call creates a new use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.interactors.doc.sn.GetLastSnUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLastSnUseCaseFactory : Function2<Scope, ParametersHolder, GetLastSnUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetLastSnUseCase {
        return GetLastSnUseCase(scope.get<SnRepository>())
    }
}
