/*
 * Supplies Koin with a DocSetupFastScanModeUseCase built around the DocsRepository found in the
 * calling scope; the params argument is unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupFastScanModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSetupFastScanModeUseCaseFactory : Function2<Scope, ParametersHolder, DocSetupFastScanModeUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocSetupFastScanModeUseCase {
        // The repository is resolved on every invoke, with no qualifier.
        return DocSetupFastScanModeUseCase(
            scope.get<DocsRepository>(clazz = com.galnodex.datamobilex.data.db.DocsRepository::class, qualifier = null, parameters = null)
        )
    }
}
