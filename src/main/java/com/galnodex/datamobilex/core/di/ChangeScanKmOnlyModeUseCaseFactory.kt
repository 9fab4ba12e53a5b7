/*
 * Supplies a ChangeScanKmOnlyModeUseCase wired to a TemplatesRepository and a DocsRepository taken
 * from the calling Koin scope; the passed parameters are not used.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.doc.menu.ChangeScanKmOnlyModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangeScanKmOnlyModeUseCaseFactory :
    Function2<Scope, ParametersHolder, ChangeScanKmOnlyModeUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = ChangeScanKmOnlyModeUseCase(
        templatesRepository = scope.get<TemplatesRepository>(clazz = TemplatesRepository::class,qualifier = null, parameters = null),
        docsRepository = scope.get<DocsRepository>(clazz = DocsRepository::class,qualifier = null, parameters = null)
    )
}
