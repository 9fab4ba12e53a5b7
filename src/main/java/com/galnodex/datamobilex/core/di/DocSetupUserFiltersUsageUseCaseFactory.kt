/*
 * Creates DocSetupUserFiltersUsageUseCase around the documents repository obtained from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupUserFiltersUsageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSetupUserFiltersUsageUseCaseFactory :
    Function2<Scope, ParametersHolder, DocSetupUserFiltersUsageUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocSetupUserFiltersUsageUseCase {
        // The repository is the only dependency, so the use case works on whichever DocsRepository
        // the module provides.
        return DocSetupUserFiltersUsageUseCase(scope.get<DocsRepository>())
    }
}
