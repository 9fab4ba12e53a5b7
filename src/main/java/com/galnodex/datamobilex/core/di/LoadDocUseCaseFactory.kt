/*
 * Builds a LoadDocUseCase from repositories for docs and their details, the form header attributes
 * repository and two doc form use cases, all fetched from the Koin scope given to invoke. The
 * object is stateless and ignores its ParametersHolder, so the result depends only on what the
 * scope resolves.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): LoadDocUseCase {
        // GetDocFormsUseCase sits between DocDetailsRepository and
        // DocFormHeaderAttributesRepository, mirroring the constructor's parameter order, which
        // positional arguments require.
        return LoadDocUseCase(
            scope.get<DocsRepository>(clazz = com.galnodex.datamobilex.data.db.DocsRepository::class, qualifier = null, parameters = null),
            scope.get<DocDetailsRepository>(clazz = com.galnodex.datamobilex.data.db.DocDetailsRepository::class, qualifier = null, parameters = null),
            scope.get<GetDocFormsUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase::class, qualifier = null, parameters = null),
            scope.get<DocFormHeaderAttributesRepository>(clazz = com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository::class, qualifier = null, parameters = null),
            scope.get<GetFormTitlesMapUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase::class, qualifier = null, parameters = null)
        )
    }
}
