/*
 * Supplies Koin with the form titles map use case, built from the forms repository and the doc
 * forms repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFormTitlesMapFactory : Function2<Scope, ParametersHolder, GetFormTitlesMapUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetFormTitlesMapUseCase {
        // The order matters here: forms first and doc forms second, matching the constructor's
        // positional parameters.
        return GetFormTitlesMapUseCase(
            scope.get<FormsRepository>(),
            scope.get<DocFormsRepository>()
        )
    }
}
