/*
 * Builds a GetCommonDataDocHeadsUseCase for Koin with its only dependency, the
 * DocDetailsRepository taken from the calling scope. Lookup parameters are not used.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docheads.GetCommonDataDocHeadsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCommonDataDocHeadsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetCommonDataDocHeadsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCommonDataDocHeadsUseCase {
        return GetCommonDataDocHeadsUseCase(scope.get<DocDetailsRepository>())
    }
}
