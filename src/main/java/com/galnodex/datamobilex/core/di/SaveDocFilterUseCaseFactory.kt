/*
 * Gives Koin a SaveDocFilterUseCase wired to the DocsRepository and TemplatesRepository of the
 * calling scope, ignoring the params argument.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveDocFilterUseCaseFactory : Function2<Scope, ParametersHolder, SaveDocFilterUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SaveDocFilterUseCase {
        // Argument order follows the constructor, docs repository first and templates repository
        // second; an unregistered type makes Koin throw here.
        return SaveDocFilterUseCase(
            scope.get<DocsRepository>(clazz = com.galnodex.datamobilex.data.db.DocsRepository::class, qualifier = null, parameters = null),
            scope.get<TemplatesRepository>(clazz = com.galnodex.datamobilex.data.db.TemplatesRepository::class, qualifier = null, parameters = null)
        )
    }
}
