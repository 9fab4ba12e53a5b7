/*
 * Builds a CheckIfRequireEnterPackListUseCase from the document details repository held in the
 * Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.CheckIfRequireEnterPackListUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition lambda shape, so the object can be passed where a definition is
 * expected.
 */
internal object CheckIfRequireEnterPackListUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckIfRequireEnterPackListUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckIfRequireEnterPackListUseCase {
        return CheckIfRequireEnterPackListUseCase(
            scope.get<DocDetailsRepository>(),
        )
    }

}
